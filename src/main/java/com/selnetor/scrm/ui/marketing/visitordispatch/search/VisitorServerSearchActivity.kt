/*
 * Searches customer-service staff for visitor dispatch and shows them in one list. The list is
 * either by dispatch order or by area, depending on the dispatchRule extra. Enter in the search
 * box asks VisitorServerSearchPresenter to load, and the presenter calls back into
 * showOrderServerList or showAreaServerList. Each of those puts its own adapter onto the shared
 * RecyclerView. Edit and delete actions from the adapters lead to a reload, either on returning
 * from the edit screen or after a confirmed delete.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.VisitorServerListAreaAdapter
import com.selnetor.scrm.adapter.VisitorServerListInOrderAdapter
import com.selnetor.scrm.entity.ServerArea
import com.selnetor.scrm.entity.ServerOrder
import com.selnetor.scrm.entity.VisitorAreaServerEntity
import com.selnetor.scrm.entity.VisitorInOrderServerEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.area.edititem.EditAreaDispatchActivity
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_search_visitor_dispatch.*

/**
 * 客服搜索界面
 */
class VisitorServerSearchActivity : CrmBaseActivity<VisitorServerSearchPresenter>(), ISearchView, View.OnKeyListener,
    VisitorServerListAreaAdapter.ActionClickListener, VisitorServerListInOrderAdapter.ActionListener {

    companion object {
        /**
         * The rule string is stored unchanged under the "dispatchRule" extra, which initVariables
         * reads back; the presenter handles "1" as the in-order list and "2" as the area list.
         */
        fun start(activity: Activity, dispatch: String?) {
            Intent(activity, VisitorServerSearchActivity::class.java).apply {
                putExtra("dispatchRule", dispatch)
            }.run {
                activity.startActivity(this)
            }
        }
    }

    // Set when the edit screen is opened so onResume reloads on return; hideLoading clears it, so
    // any finished load or delete also clears it.
    private var needRefresh = false
    private var inOrderAdapter: VisitorServerListInOrderAdapter? = null
    private var areaAdapter: VisitorServerListAreaAdapter? = null
    private var dispatchRule: String

    // Holds "1" only until initVariables replaces it with the intent extra.
    init {
        dispatchRule = "1"
    }

    override fun getDispatchRule(): String = dispatchRule

    // Always page 1; with the presenter's page size of 9999, a search fetches its whole result in
    // one request.
    override fun getNextPage(): Int = 1

    override fun getKeywords(): String = et_search.text.toString()

    override fun createPresenter() = newPresenter()

    override fun initVariables() {
        dispatchRule = intent.getStringExtra("dispatchRule")

        // Both adapters exist whichever rule is active, and both start with no data.
        inOrderAdapter = VisitorServerListInOrderAdapter(null)
        areaAdapter = VisitorServerListAreaAdapter(null)

        inOrderAdapter?.setListener(this)
        areaAdapter?.setListener(this)
    }

    override fun loadData(state: Bundle?) {

    }

    protected fun newPresenter() = VisitorServerSearchPresenter(this)

    override fun initViews(state: Bundle?) {
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationOnClickListener { onBackPressed() }
        // 处理数据类型和UI的绑定关系
        inOrderAdapter?.bindToRecyclerView(rv_server_list)
        // Both adapters are bound to the same RecyclerView; each show method sets
        // rv_server_list.adapter to the adapter matching its result type before filling it.
        areaAdapter?.bindToRecyclerView(rv_server_list)
        inOrderAdapter?.setEmptyView(R.layout.res_empty_layout)
        areaAdapter?.setEmptyView(R.layout.res_empty_layout)
        et_search.setOnKeyListener(this)

        // Rule "1" searches by name and department; any other value searches by name and country.
        if (dispatchRule == "1") {
            et_search.hint = getString(R.string.text_name_and_depart)
        } else {
            et_search.hint = getString(R.string.text_name_and_country)
        }
    }

    /**
     * 加载列表数据
     *
     * @param cluesPoolEntity 客服列表数据实体类
     */
    override fun showOrderServerList(cluesPoolEntity: VisitorInOrderServerEntity?) {
        rv_server_list.adapter = inOrderAdapter
        // A null list hides the total; a non-null list, even an empty one, makes it visible again
        // below after the count text has been set.
        if (cluesPoolEntity?.list == null) {
            tv_total_result.visibility = View.GONE
        }
        tv_total_result.text = String.format(getString(R.string.text_server_searched_title), cluesPoolEntity?.list?.size)
        inOrderAdapter?.setNewData(cluesPoolEntity?.list)
        if (cluesPoolEntity?.list != null) {
            tv_total_result.visibility = View.VISIBLE
        }
        srl_server_list.visibility = View.VISIBLE
    }

    /**
     * 加载列表数据
     *
     * @param cluesPoolEntity 客服列表数据实体类
     */
    override fun showAreaServerList(cluesPoolEntity: VisitorAreaServerEntity?) {
        rv_server_list.adapter = areaAdapter
        // Unlike the in-order list, the area list shows the total even when the list is null.
        tv_total_result.text = String.format(getString(R.string.text_server_searched_title), cluesPoolEntity?.list?.size)
        areaAdapter?.setNewData(cluesPoolEntity?.list)
        tv_total_result.visibility = View.VISIBLE
        srl_server_list.visibility = View.VISIBLE
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Key listeners receive both the down and up events for Enter; the presenter's requesting
        // flag drops a second loadList while the first is still running. Returning false leaves
        // the event to the EditText.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            mPresenter.loadList()
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            mPresenter.loadList()
        }
    }

    /**
     * 进入区域分配编辑页
     *
     * @param tData 列表数据对象
     */
    override fun edit(tData: ServerArea?) {
        tData?.let {
            // Set before launching so that onResume reloads when this screen comes back to the
            // front.
            needRefresh = true
            EditAreaDispatchActivity.launch(this, it)
        }
    }

    // Area rows are deleted by memberId and in-order rows (below) by member_id; the presenter call
    // runs only on confirm, and cancel does nothing.
    override fun delete(tData: ServerArea?) {
        DialogUtils.showMaterialDialog(this,
            getString(R.string.attention), getString(R.string.text_ask_delete_area_server),
            getString(R.string.text_confirm), resources.getColor(R.color.colorAccent),
            getString(R.string.cancel), resources.getColor(R.color.textGray),
            MaterialDialog.SingleButtonCallback { _, _ ->
                mPresenter.deleteServer(tData?.memberId)
            }, MaterialDialog.SingleButtonCallback { _, _ -> })
    }

    override fun delete(tData: ServerOrder?) {
        DialogUtils.showMaterialDialog(this,
            getString(R.string.attention), getString(R.string.text_ask_delete_inorder_server),
            getString(R.string.text_confirm), resources.getColor(R.color.colorAccent),
            getString(R.string.cancel), resources.getColor(R.color.textGray),
            MaterialDialog.SingleButtonCallback { _, _ ->
                mPresenter.deleteServer(tData?.member_id)
            }, MaterialDialog.SingleButtonCallback { _, _ -> })
    }

    /**
     * 加载失败
     *
     * @param message 失败的消息
     */
    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    /**
     * 显示加载状态
     */
    override fun showLoading() {
        ProgressDialogUtils.showLoading(this)
    }

    /**
     * 隐藏加载状态
     */
    override fun hideLoading() {
        // Cleared here rather than in onResume, so a pending refresh stays armed until some load
        // or delete finishes.
        needRefresh = false
        ProgressDialogUtils.releaseLoadingForContext(this)
    }

    override fun initContentView(): Int {
        return R.layout.activity_search_visitor_dispatch
    }

    // Re-runs the current search so the deleted row disappears; the presenter keeps its loading
    // dialog up for this reload.
    override fun deleteSuccess() {
        mPresenter.loadList()
    }
}
