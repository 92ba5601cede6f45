/*
 * Runs a paged keyword search for marketing mails and feeds the results into an adapter it owns.
 * search resets the page counter and stores the keyword; requestPage advances the counter and asks
 * the server for that page, reusing the stored keyword. The first page replaces the list and later
 * pages append to it, and once the list reaches the server's total the load-more footer is ended.
 * A failed request rolls back the counter, so the next load-more asks for the same page again.
 */
package com.selnetor.scrm.ui.marketing.mail.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.SearchMarketingMailAdapter
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.net.ApiStore

class SearchMailPresenter(view: SearchMailView) : BasePresenter<SearchMailView>(view) {

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * Number of the last requested page; 0 before any search, so the first request asks for page
     * 1.
     */
    private var page = 0
    private val pageSize = 20
    /**
     * Kept so load-more requests repeat the term of the last search.
     */
    private var keyword = ""

    /**
     * Built on first use from the view's select mode; the view must still be attached and must
     * implement OnItemClickListener, otherwise this throws.
     */
    val adapter: SearchMarketingMailAdapter by lazy { SearchMarketingMailAdapter(mView!!.isSelectMode()).also { it.onItemClickListener = mView as BaseQuickAdapter.OnItemClickListener } }

    fun search(keyword: String, status: Int) {
        mView?.showLoading()
        page = 0
        this.keyword = keyword
        requestPage(status)
    }

    fun requestPage(status: Int) {
        // The counter is raised before the request so that onSuccess can tell a first page (page
        // == 1) from a later one.
        page++
        apiStore.getMarketingMailList(keyword,"","","",page, pageSize, status)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<MarketingMail>>() {
                    override fun onSuccess(model: PageData<MarketingMail>?) {
                        if (model != null) {
                            if (page == 1) {
                                adapter.setNewData(model.list)
                            } else {
                                adapter.addData(model.list)
                            }
                            // With a total of 45 and 20 per page, 20 and 40 rows keep load-more
                            // open, and at 45 rows loading ends and the footer is hidden.
                            if (adapter.data.size >= model.pageInfo.total) {
                                adapter.loadMoreEnd(true)
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                        // Runs even when model is null, so the empty view reflects whatever rows
                        // are already listed.
                        mView?.setNoData(adapter.data.isEmpty())
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        // Rolls back the earlier increment, so the retry requests the same page
                        // number.
                        page--
                        adapter.loadMoreComplete()
                        mView?.setNoData(adapter.data.isEmpty())
                    }
                })
    }
}
