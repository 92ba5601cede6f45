/*
 * Loads marketing mails page by page into a single-selection adapter and tells the view when a row
 * is tapped. refresh resets the page counter, shows loading and requests the first page. Load-more
 * callbacks call requestPage directly. A response for page 1 replaces the adapter data, and later
 * pages append to it. Load-more stops once the adapter holds at least the server's total count. A
 * failed request rolls the counter back, so the next attempt retries the same page.
 */
package com.selnetor.scrm.ui.marketing.mail.select

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.SearchMarketingMailAdapter
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.net.ApiStore

class SelectMailPresenter(view: SelectMailView) :
        BasePresenter<SelectMailView>(view), BaseQuickAdapter.OnItemClickListener {

    /**
     * Holds the number of the last page requested. It is 0 only before the first request after
     * refresh.
     */
    private var pageNo = 0
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private val pageSize = 20

    val adapter by lazy {
        SearchMarketingMailAdapter(true).apply {
            setOnItemClickListener(this@SelectMailPresenter)
        }
    }

    /**
     * Marks the tapped position as the single selection, then enables confirm through the view.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        this.adapter.setSelectedPosition(i)
        mView?.mailSelect()
    }

    fun refresh() {
        pageNo = 0
        mView?.showLoading()
        requestPage()
    }

    fun requestPage() {
        // The counter is incremented before the call. For example, after refresh it goes from 0 to
        // 1, so the first request asks for page 1.
        pageNo++
        apiStore.getMarketingMailList("", "", "", "", pageNo, pageSize, 1)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<MarketingMail>>() {
                    override fun onSuccess(data: PageData<MarketingMail>?) {
                        if (data != null) {
                            if (pageNo == 1) {
                                adapter.setNewData(data.list)
                            } else {
                                adapter.addData(data.list)
                            }

                            // With a total of 45 and pages of 20, the third page brings the size
                            // to 45 and load-more ends. After two pages the size is 40, so
                            // load-more stays open.
                            if (adapter.data.size >= data.pageInfo.total) {
                                adapter.loadMoreEnd(true)
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    }

                    override fun onFail(code: Long, message: String) {
                        // Undoes the increment so the failed page is requested again.
                        pageNo--
                        adapter.loadMoreComplete()
                    }

                    // Hides loading whether the request succeeded or failed.
                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }
}
