/*
 * Fetches the customer and contact totals for the sales home screen with two requests on the
 * ApiStore service, and hands each result to the fragment. Both subscriptions are registered
 * through addDispose as they start. A failure passes the server message, if any, to showMessage.
 */
package com.selnetor.scrm.ui.sell

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.ListSelectNum
import com.selnetor.scrm.net.ApiStore

/**
 * 销售首页：请求客户与联系人的总数
 */
class SellHomePresenter(mView: SellHomeFragment) : BasePresenter<SellHomeFragment>(mView) {

    /**
     * Built on first use, so the service is created only when counts are first loaded.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    fun loadCounts() {
        // The two requests are started one after the other without waiting on each other, so one
        // total can show while the other fails.
        apiStore.getCustomerListCount()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<ListSelectNum.ListSum>>() {
                    // Picks the first summary whose type is "all"; a null list or no such entry
                    // leaves the shown count unchanged. Example: [type "mine" count 3, type "all"
                    // count 12] shows 12.
                    override fun onSuccess(data: ArrayList<ListSelectNum.ListSum>?) {
                        // "all" 为全部客户
                        data?.firstOrNull { it.type == "all" }?.let { mView?.showCount(it.count) }
                    }

                    // Only a non-null message is forwarded; the error code is dropped.
                    override fun onFail(errorCode: Long, msg: String?) {
                        msg?.let { mView?.showMessage(it) }
                    }

                    override fun finish() {
                    }
                })
        apiStore.getContactsCount()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ListSelectNum>() {
                    override fun onSuccess(data: ListSelectNum?) {
                        // totalNum 为全部联系人
                        data?.let { mView?.showContactCount(it.totalNum) }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        msg?.let { mView?.showMessage(it) }
                    }

                    override fun finish() {
                    }
                })
    }
}
