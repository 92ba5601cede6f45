/*
 * Deletes a customer-service window through the Retrofit ApiStore service and reports the result
 * to ServerDetailView. deleteWindow shows loading, then registers the subscription with
 * addDispose. It routes success to delWindowS and failure to delWindowF, and hides loading in
 * finish.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.detail

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class ServerDetailPresenter(view: ServerDetailView) : BasePresenter<ServerDetailView>(view) {
    /**
     * 删除客服窗口
     */
    fun deleteWindow(windowId: String) {
        mView?.showLoading()
        // The request is built from apiStore, which is created once per presenter from GoHttp's
        // Retrofit instance.
        apiStore.deleteServiceWindow(windowId)
                .doOnSubscribe { addDispose(it) }
                .compose<EmptyEntity>(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.delWindowS(model)
                    }

                    override fun onFail(apiException: Long, msg: String) {
                        mView?.delWindowF(apiException, msg)
                    }

                    // finish hides the loading indicator that was shown before the request.
                    // Because every call uses mView?, a detached view receives none of these
                    // callbacks.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }

    /**
     * api接口服务
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
}
