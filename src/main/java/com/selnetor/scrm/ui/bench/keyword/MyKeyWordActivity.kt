/*
 * Screen that lists the user's keywords in a refreshable, load-more list, leaving all data work to
 * MyKeyWordPresenter. The presenter owns the adapter and the refresh listener, which initViews
 * binds to the layout. loadData then starts the first search, and the presenter calls back into
 * loadFinish, updateItemSize, loadMoreEnable and setSearchEmpty as each request ends. The options
 * menu opens a separate search screen.
 */
package com.selnetor.scrm.ui.bench.keyword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_my_keyword.*

class MyKeyWordActivity : CrmBaseActivity<MyKeyWordPresenter>(), MyKeyWordView {
    override fun createPresenter(): MyKeyWordPresenter = newPresenter()

    override fun showDeleteSucessMsg() {
        ToastUtils.showShort(this@MyKeyWordActivity, resources.getString(R.string.my_keyword_delete_success))
    }

    // Shows the loading indicator before the first page request; the presenter hides it in its
    // request-finish callback.
    override fun loadData(bundle: Bundle?) {
        showLoading()
        mPresenter.search()
    }

    override fun loadFinish() {
        onFinish(refresh)
    }

    // Called by the presenter after each keyword request; the adapter displays this view only
    // while its data list is empty.
    override fun setSearchEmpty() {
        val view = layoutInflater.inflate(R.layout.res_empty_layout, null)
        val textView = view.findViewById<TextView>(R.id.tv_empty_msg)
        textView.text = getString(R.string.text_search_null)
        mPresenter.keywordAdapter.emptyView = view
    }

    override fun loadMoreEnable(enable: Boolean) {
        refresh?.setEnableLoadMore(enable)
    }

    // A null count leaves the title unchanged and a negative count is shown as 0, e.g. 12 gives
    // "title(12)" and -1 gives "title(0)".
    override fun updateItemSize(integer: Int?) {
        integer?.apply {
            setTitleStr(resources.getString(R.string.workbench_my_keyword) + "(" + let {
                if (it > 0)
                    it
                else
                    0
            } + ")")
        }
    }


    // Failure messages passed on by the presenter are not displayed on this screen.
    override fun showMessage(message: String) {}

    protected fun newPresenter() = MyKeyWordPresenter(this@MyKeyWordActivity)

    override fun initContentView(): Int = R.layout.activity_my_keyword

    override fun initVariables() {

    }

    override fun initViews(bundle: Bundle?) {

        // The presenter builds a new listener each time this is read; refresh restarts the stored
        // keyword at page 1 and load more fetches the next page.
        refresh.setOnRefreshLoadMoreListener(mPresenter.refreshListener)
        rv_keyword_list.layoutManager = LinearLayoutManager(this)
        rv_keyword_list.addItemDecoration(SimpleDivider(resources.getDimensionPixelSize(R.dimen.dp_5), resources.getColor(R.color.res_colorDivider)))
        // The adapter belongs to the presenter, so rows it adds or removes appear in this list
        // after it notifies the adapter.
        rv_keyword_list.adapter = mPresenter.keywordAdapter
        (rv_keyword_list.adapter as BaseQuickAdapter<*, *>).bindToRecyclerView(rv_keyword_list)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_contact_account_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.item_search) {
            // Searching happens in MyKeyWordSearchActivity; this screen keeps the list loaded with
            // the empty keyword from loadData.
            MyKeyWordSearchActivity.start(this)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyKeyWordActivity::class.java))
        }
    }

    // Ends whichever animation is running, either refresh or load more; if neither is running,
    // nothing changes.
    fun onFinish(refreshLayout: RefreshLayout) {
        refreshLayout.apply {
            if (state == RefreshState.Refreshing) {
                finishRefresh()
            }
            if (state == RefreshState.Loading) {
                finishLoadMore()
            }
        }
    }
}
