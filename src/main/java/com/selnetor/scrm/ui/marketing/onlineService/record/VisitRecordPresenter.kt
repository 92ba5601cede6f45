/*
 * Loads visit records page by page for one id and feeds them into an expandable adapter. pageNo is
 * the shared state: refresh resets it to 0, each loadPage increments it before the request so
 * pages start at 1, and onFail decrements it again. Page 1 replaces the adapter data and later
 * pages are appended, and the view is told whether to show its empty state. Each request's
 * subscription is registered with addDispose.
 */
package com.selnetor.scrm.ui.marketing.onlineService.record

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.VisitRecordAdapter
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.entity.VisitRecordItem
import com.selnetor.scrm.net.ApiStore

class VisitRecordPresenter(view: VisitRecordActivity) : BasePresenter<VisitRecordActivity>(view) {
    /**
     * The page last requested, where 0 means none has been requested yet.
     */
    private var pageNo = 0
    private val pageSize = 20
    /**
     * The Retrofit service is created only on the first request.
     */
    private val apiStoreLazy = lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private val apiStore by apiStoreLazy
    val adapter = VisitRecordAdapter()
    fun refresh(id: String) {
        pageNo = 0
        loadPage(id)
    }

    fun loadPage(id: String) {
        // Incremented before the request, so inside the callbacks pageNo already equals the page
        // being loaded.
        pageNo++
        apiStore.getVisitRecords(id, pageNo, pageSize).doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<VisitRecordItem>>() {
                    override fun onSuccess(data: PageData<VisitRecordItem>?) {
                        // A null body returns without touching the adapter or the load-more state.
                        if (null == data) return
                        mView?.setNoData(data.pageInfo.total <= 0)
                        // Paging stays open while fewer records are loaded than the server total and
                        // this page was not empty; loadMoreEnd(true) stops it and hides the end
                        // footer.
                        if ((pageNo - 1) * pageSize + data.list.size < data.pageInfo.total && !data.list.isEmpty()) {
                            adapter.loadMoreComplete()
                        } else {
                            adapter.loadMoreEnd(true)
                        }
                        // Attach the details to each record so the list can expand them
                        val items = mutableListOf<MultiItemEntity>()
                        data.list.forEach {
                            it.visitDetails.forEach { detail ->
                                it.addSubItem(detail)
                            }
                            items.add(it)
                        }
                        // Only page 1 replaces the data, which is how refresh discards older
                        // pages.
                        if (pageNo == 1) {
                            adapter.setNewData(items)
                        } else {
                            adapter.addData(items)
                        }
                        // Expands every record so that its detail rows are shown.
                        adapter.expandAll()

                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showError(message.toString())
                        // On a later page the failure is shown in the load-more footer, which lets
                        // the user retry.
                        if (pageNo > 1) {
                            adapter.loadMoreFail()
                        } else {
                            // A failed first page shows the empty placeholder.
                            mView?.setNoData(true)
                        }
                        // Rolls the counter back so that the next loadPage requests the failed
                        // page again.
                        pageNo--

                    }

                    override fun finish() {
                    }

                })
    }
}
