/*
 * Loads default service times from the API into the view, and saves them by sending the view's
 * current list as JSON. Each request shows loading first, registers its subscription through
 * addDispose and hides loading in finish. A failure shows the error message. Clearing sends no
 * request.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.timesetting

import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerTimeEntity
import com.selnetor.scrm.net.ApiStore

class ServerTimeSettingPresenter(iView: IServerTimeSettingView) : BasePresenter<IServerTimeSettingView>(iView) {

    /**
     * Each presenter builds its own ApiStore from a new Retrofit request.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun loadServiceTime() {
        mView?.showLoading()
        apiStore.getDefaultServiceTime()
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create<ServerTimeEntity>())
            .subscribe(object : AppCallBack<ServerTimeEntity>() {
                override fun onSuccess(entity: ServerTimeEntity?) {
                    // A null entity leaves the current list unchanged.
                    if (entity != null) {
                        mView?.showServiceTime(entity.list)
                    }
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, errorMsg: String?) {
                    // toString on a null message yields the text "null".
                    mView?.showMessage(errorMsg.toString())
                }
            })
    }

    /**
     * Only resets the times in the view. Nothing is sent until save.
     */
    fun clearServiceTime() {
        mView?.clearServiceTimeSuccess()
    }

    fun saveServiceTime() {
        mView?.showLoading()
        val gson = Gson()
        // Gson turns the item list into the JSON body.
        apiStore.saveServiceDistributeTime(gson.toJson(mView?.serviceTime))
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create<EmptyEntity>())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(entity: EmptyEntity?) {
                    // Reports success whatever the entity holds.
                    mView?.saveServiceTimeSuccess()
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, errorMsg: String?) {
                    mView?.showMessage(errorMsg.toString())
                }
            })
    }
}
