/*
 * Loads a keyword-filtered flow list from the API into the shared adapter, 15 items per page.
 * currentPage holds the next page to request: search and refresh reset it to 1, and load-more
 * reuses it. A successful response on page 1 clears the adapter's data first. Non-null items are
 * appended and the page advances, then load-more is switched on or off from pageInfo.
 */
package com.selnetor.scrm.ui.marketing.flowchart.search

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.FlowChartListAdapter
import com.selnetor.scrm.entity.FlowList
import com.selnetor.scrm.net.ApiStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SearchFlowPresenter(mView: SearchFlowListView) : BasePresenter<SearchFlowListView>(mView) {
    
    /**
     * Lazy, so the Retrofit service is created on the first request.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private var currentPage = 1
    val adapter by lazy { FlowChartListAdapter() }
    val refreshListener: OnRefreshLoadMoreListener
        get() = object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestFlowList()
            }
            
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // searchKeyword is kept, so a refresh reruns the last search from page 1.
                currentPage = 1
                requestFlowList()
            }
        }
    private var searchKeyword = ""
    
    fun search(search: String) {
        currentPage = 1
        searchKeyword = search
        requestFlowList()
    }
    
    /**
     * Defaults read the fields at call time; the other filters stay fixed at 0 or empty.
     */
    private fun requestFlowList(keyword: String = searchKeyword, type: Int = 0, sort: String = "",
                                order: String = "", sendGroup: String = "", sendTime: String = "",
                                page: Int = currentPage) {
        // The subscription is registered through addDispose so the presenter can dispose it.
        apiStore.getFlowList(keyword, type, sort, order, sendGroup, sendTime, page, 15)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<FlowList>() {
                override fun onSuccess(data: FlowList?) {
                    // currentPage is read when the response arrives, not when the request was
                    // sent.
                    if (currentPage == 1) adapter.data.clear()
                    if (data?.list != null) {
                        adapter.data.addAll(data.list)
                        // A null list leaves the page unchanged, so the next load-more asks for
                        // the same page again.
                        currentPage++
                    }
                    adapter.notifyDataSetChanged()
                    // Without pageInfo, load-more is turned off. E.g. a page-1 request leaves
                    // currentPage at 2; with totalPage 2, 2 <= 2 keeps it on.
                    data?.pageInfo?.run { mView?.loadMoreEnable(currentPage <= totalPage) } ?: mView?.loadMoreEnable(false)
                }
                
                override fun onFail(code: Long, message: String?) {
                    // A null message shows nothing.
                    message?.run {
                        mView?.showMessage(this)
                    }
                }
                
                override fun finish() {
                    mView?.onFinish()
                }
            })
    }
}
