/*
 * Shows the list of dispatched servers and lets the user delete servers one at a time or in a
 * batch. The list arrives through DispatchServerPresenter, which asks getNextPage for the page
 * number and hands the rows back through showServerList. onResume starts each load, so the list is
 * fetched again whenever the screen returns to the front, including after coming back from
 * CreateServerActivity. Batch edit mode is entered from the options menu and left through
 * exitBatchEdit, after a delete succeeds or when any message is shown.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.dispatch

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ServerDispatchListAdapter
import com.selnetor.scrm.entity.ServerItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.serverdispatch.createserver.CreateServerActivity
import com.selnetor.scrm.utils.DialogUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_dispatch_server.*

class DispatchServerActivity : CrmBaseActivity<DispatchServerPresenter>(), ServerDispatchListAdapter.ActionListener, IDispatchServerView,
        OnRefreshLoadMoreListener {

    // Page number sent with the next request. refresh and onRefresh reset it to 1, and
    // showServerList increases it after each non-empty page.
    private var pageIndex: Int = 0

    // True when every row is checked. onCheckChanged recomputes it, and the check-all label flips
    // the whole list to its opposite.
    private var allChecked: Boolean = false

    companion object {
        fun startActivity(context: Context) {
            ActivityUtils.startActivitySafely(context, DispatchServerActivity::class.java)
        }
    }

    private lateinit var adapter: ServerDispatchListAdapter

    override fun createPresenter(): DispatchServerPresenter = DispatchServerPresenter(this)

    // Leaves batch mode and reloads from page 1, so the rows that were removed disappear.
    override fun deleteSuccess() {
        ToastUtils.show(this, getString(R.string.text_delete_server_success))
        exitBatchEdit()
        refresh()
    }

    override fun editClick(item: ServerItem?) {
        CreateServerActivity.start(this, item!!.memberId)
    }

    override fun delete(item: ServerItem?) {
        showDeleteDialog(item)
    }

    // loadData is empty, so this call also performs the first load of the screen.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    fun refresh() {
        pageIndex = 1
        mPresenter.loadServerList()
    }

    // Asks for the pageIndex that the last non-empty page already advanced. Load-more is switched
    // off in initViews.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter.loadServerList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        mPresenter.loadServerList()
    }

    override fun getNextPage(): Int = pageIndex

    override fun showLoading() {
        ProgressDialogUtils.showLoading(this)
    }

    // Stops both the refresh and the load-more animations, because either one may have started the
    // request.
    override fun hideLoading() {
        srl_server_list.finishLoadMore()
        srl_server_list.finishRefresh()
        ProgressDialogUtils.releaseLoadingForContext(this)
    }

    // Also leaves batch mode, so a failed delete does not leave rows checked.
    override fun showMessage(message: String) {
        exitBatchEdit()
        ToastUtils.show(this, message)
    }

    override fun initVariables() {
        pageIndex = 1
        adapter = ServerDispatchListAdapter()
        adapter.setActionListener(this)
    }

    // Example: page 1 with 5 rows replaces the data, shows 5 and sets pageIndex to 2. An empty
    // result on page 2 changes nothing and keeps the existing rows.
    override fun showServerList(list: List<ServerItem>?) {
        if (list?.isNotEmpty()!!) {
            tv_total_server.visibility = View.VISIBLE
            // The count shown is the size of this response, not the number of rows added up across
            // pages.
            tv_total_server.text = String.format(getString(R.string.text_server_list_title), list?.size)
            if (pageIndex == 1) {
                adapter.setNewData(list)
            } else {
                adapter.addData(list)
            }
            pageIndex++
        } else {
            // An empty first page clears old rows and shows the create-server empty view.
            if (pageIndex == 1) {
                adapter.setNewData(list)
                adapter.emptyView.visibility = View.VISIBLE
                tv_total_server.visibility = View.GONE
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        title = getString(R.string.text_server_dispatch)
        adapter.bindToRecyclerView(rv_server_list)
        rv_server_list.adapter = adapter
        // The empty view's button opens CreateServerActivity with no member id, which starts a new
        // server.
        val emptyView = layoutInflater.inflate(R.layout.emptyview_no_server, null)
        emptyView.findViewById<Button>(R.id.btn_create_server).setOnClickListener {
            CreateServerActivity.start(this)
        }
        adapter.emptyView = emptyView
        adapter.emptyView.visibility = View.GONE

        srl_server_list.setOnRefreshLoadMoreListener(this)
        // The presenter's page size of 9999 means a single page normally holds the whole list.
        srl_server_list.setEnableLoadMore(false)

        tv_cancel_check_all.setOnClickListener {
            adapter.setAllChecked(!allChecked)
        }

        tv_cancel.setOnClickListener {
            exitBatchEdit()
            // The total is shown again only when rows exist, matching how showServerList hides it
            // for an empty list.
            if (adapter.data.isNotEmpty()) {
                tv_total_server.visibility = View.VISIBLE
            }
        }

        btn_delete_servers.setOnClickListener {
            // Sends all checked member ids joined by commas, for example "3,7,9", in one delete
            // request.
            mPresenter.deleteServer(adapter.getCheckedMemberIds().joinToString(","))
        }

        adapter.setItemCheckChangeListener(object : ServerDispatchListAdapter.ItemCheckChangeListener {
            override fun onCheckChanged() {
                val checkedCount = adapter.getCheckedMemberIds().size
                tv_check_count.text = String.format(getString(R.string.text_has_checked), checkedCount)
                // When this is equal, the label offers to clear all checks instead of checking
                // all.
                if (checkedCount == adapter.data.size) {
                    allChecked = true
                    tv_cancel_check_all.text = getString(R.string.text_cancel_check_all)
                } else {
                    allChecked = false
                    tv_cancel_check_all.text = getString(R.string.text_check_all)
                }
                // Delete stays disabled until at least one row is checked.
                btn_delete_servers.isEnabled = checkedCount > 0
            }
        })

    }

    private fun exitBatchEdit() {
        adapter.exitEditMode()
        ll_batch_edit_layout.visibility = View.GONE
        btn_delete_servers.visibility = View.GONE
    }

    // Confirm deletes only this row's memberId. Cancel has no action.
    private fun showDeleteDialog(entity: ServerItem?) {
        DialogUtils.showMaterialDialog(this, getString(R.string.attention),
                getString(R.string.text_ask_delete_server),
                getString(R.string.text_confirm),
                R.color.colorAccent,
                getString(R.string.cancel),
                R.color.textGray,
                MaterialDialog.SingleButtonCallback { _, _ ->
                    mPresenter.deleteServer(entity?.memberId.toString())
                },
                MaterialDialog.SingleButtonCallback { _, _ ->
                }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_server_dispatched_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_add -> {
                CreateServerActivity.start(this)
            }
            R.id.item_edit -> {
                // Entering batch mode starts with nothing checked and hides the total line.
                ll_batch_edit_layout.visibility = View.VISIBLE
                btn_delete_servers.visibility = View.VISIBLE
                adapter.setAllChecked(false)
                tv_total_server.visibility = View.GONE
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initContentView(): Int = R.layout.activity_dispatch_server

    // Left empty because onResume performs the loading.
    override fun loadData(savedInstanceState: Bundle?) {

    }
}
