/*
 * Screen for searching the flow list by name. Pressing search on the keyboard passes the typed
 * keyword to the presenter, which loads result pages into its adapter for the recycler view.
 * Pull-to-refresh and load-more on the refresh layout go to the presenter's listener. The
 * presenter calls back loadMoreEnable to switch paging on or off, and onFinish to stop the active
 * spinner.
 */
package com.selnetor.scrm.ui.marketing.flowchart.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.InputMethodUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_flow_search.*

/**
 * 流程列表搜索
 */

class SearchFlowActivity : CrmBaseActivity<SearchFlowPresenter>(), SearchFlowListView {
    
    companion object {
        /**
         * Starts the activity with a plain intent, so a non-activity context may need extra intent
         * flags from the caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchFlowActivity::class.java))
        }
    }
    
    override fun createPresenter(): SearchFlowPresenter = newPresenter()
    override fun loadMoreEnable(enable: Boolean) {
        refresh.setEnableLoadMore(enable)
    }
    
    override fun onFinish() {
        onFinish(refresh)
        // After any request ends, the search-specific no-data view set in initViews is replaced by
        // the generic empty layout. An empty later result therefore shows the generic layout.
        mPresenter.adapter.setEmptyView(R.layout.res_empty_layout)
    }
    
    override fun showMessage(message: String) {
    
    }
    
    protected fun newPresenter() = SearchFlowPresenter(this)
    
    override fun initContentView(): Int = R.layout.activity_flow_search
    
    override fun initVariables() {
    
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        et_search.hint = getString(R.string.market_mail_flow_name)
        et_search.setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input sends no request, but the keyboard is still hidden.
                if (!TextUtils.isEmpty(textView.text)) mPresenter.search(textView.text.toString())
                InputMethodUtils.hideSoftInput(this@SearchFlowActivity)
                // Returning false lets the editor's default action handling continue.
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener false
        }
        // refreshListener builds a new object on each read, so it is read once here.
        refresh.setOnRefreshLoadMoreListener(mPresenter.refreshListener)
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Built once with a custom hint and icon; it stays the empty view until the first request
        // finishes.
        val searchNoData = layoutInflater.inflate(R.layout.layout_search_no_data, null, false)
        searchNoData.findViewById<TextView>(R.id.tv_search_hit).text = getString(R.string.market_mail_process)
        searchNoData.findViewById<ImageView>(R.id.image_search_icon).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_flow_search))
        recycler_view.adapter = mPresenter.adapter
        // The adapter is bound to the recycler view before setEmptyView is called here and in
        // onFinish.
        mPresenter.adapter.bindToRecyclerView(recycler_view)
        mPresenter.adapter.setEmptyView(searchNoData)
    }
    
    /**
     * 结束正在进行的刷新或加载
     */
    fun onFinish(refreshLayout: RefreshLayout) {
        // The state is read again before the second check, so only the gesture that is active gets
        // finished.
        if (refreshLayout.state == RefreshState.Refreshing) refreshLayout.finishRefresh()
        if (refreshLayout.state == RefreshState.Loading) refreshLayout.finishLoadMore()
    }
    
    override fun loadData(savedInstanceState: Bundle?) {
    
    }
    
}
