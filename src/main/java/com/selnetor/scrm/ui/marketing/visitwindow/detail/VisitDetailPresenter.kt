/*
 * Loads one visit window by id and deletes one by id, and forwards each result to the attached
 * view. Both requests take the same path. Each shows loading, registers its subscription through
 * addDispose as it starts, and passes the response through ApiTransformer. It then routes success
 * and failure to the view's S and F callbacks and hides loading in finish.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.detail

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.net.ApiStore

class VisitDetailPresenter constructor(view: VisitDetailView) : BasePresenter<VisitDetailView>(view) {

    /**
     * Built once per presenter, and both requests below share this Retrofit service.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * mView is read with a safe call, so when it is null the result is dropped without error.
     */
    private fun getVisitWindowDetailFail(i: Long, msg: String?) {
        mView?.getVisitWindowF(i, msg)
    }

    private fun getVisitWindowDetailSuccess(model: VisitWindow) {
        mView?.getVisitWindowS(model)
    }

    private fun deleteVisitWindowSuccess(model: EmptyEntity) {
        mView?.delWindowS(model)
    }

    private fun deleteVisitWindowFail(i: Long, msg: String) {
        mView?.delWindowF(i, msg)
    }

    fun fetchVisitWindow(windowId: String) {
        mView?.showLoading()
        // doOnSubscribe hands the subscription to addDispose, so it is registered with the
        // presenter before any response can arrive.
        apiStore.getVisitorWindowDetail(windowId)
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create<VisitWindow>())
                .subscribe(object : AppCallBack<VisitWindow>() {


                    override fun onSuccess(model: VisitWindow) = getVisitWindowDetailSuccess(model)

                    override fun onFail(i: Long, msg: String) = getVisitWindowDetailFail(i, msg)

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    fun deleteWindow(windowId: String) {
        mView?.showLoading()
        // Same chain as fetchVisitWindow, but the body is EmptyEntity, so the view learns only
        // success, or the failure code and message.
        apiStore.deleteVisitorWindow(windowId)
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create<EmptyEntity>())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(model: EmptyEntity) {
                        deleteVisitWindowSuccess(model)
                    }

                    override fun onFail(i: Long, msg: String) {
                        deleteVisitWindowFail(i, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }
}
