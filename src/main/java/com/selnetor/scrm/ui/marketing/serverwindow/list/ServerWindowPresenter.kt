/*
 * Drives the service-window list screen. Each public method calls one ApiStore endpoint, passes
 * the observable through ApiTransformer and reports back through success, failure and finish
 * callbacks on the view. Every subscription is handed to addDispose as it subscribes, so the
 * presenter holds it. Results go to paired view methods: getDataS and getDataF, delWindowS and
 * delWindowF, or openWindowS and openWindowF. Every finish callback ends in hideLoading.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.list

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerWindowEntity
import com.selnetor.scrm.net.ApiStore

/**
 * 描述 服务窗口
 */
class ServerWindowPresenter(view: ServerWindowView) : BasePresenter<ServerWindowView>(view) {
    /**
     * One ApiStore instance is built per presenter and shared by all four requests.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 列表查询
     */
    fun queryWindows(status: String, popus: String, createTime: String, windowName: String, conversation: String) {
        mView?.showLoading()

        // The trailing 1 and 9999 are the same on every call, so the five filter strings are the
        // only inputs the caller controls. The whole returned list goes to getDataS.
        apiStore.getServiceWindowList(status, popus, createTime, windowName, conversation, 1, 9999)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<ServerWindowEntity>() {
                // The ?: Unit fallback keeps this expression-bodied override returning Unit when
                // mView is null, so a reply that arrives after the view is gone is dropped without
                // effect.
                override fun onSuccess(model: ServerWindowEntity) =
                        mView?.getDataS(model.list) ?: Unit

                override fun finish() = mView?.hideLoading() ?: Unit

                override fun onFail(l: Long, msg: String) = mView?.getDataF(l, msg) ?: Unit
            })
    }

    /**
     * 搜索
     */
    fun searchWindows(keywords: String) {
        // Unlike queryWindows, this method does not call showLoading before the request, but its
        // finish still calls hideLoading. Success and failure reuse getDataS and getDataF, so the
        // view gets search results through the same path as a filtered query.
        apiStore.getServiceWindowSearch(keywords, 1, 9999)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<ServerWindowEntity>() {
                override fun onSuccess(model: ServerWindowEntity) =
                        mView?.getDataS(model.list) ?: Unit

                override fun finish() = mView?.hideLoading() ?: Unit

                override fun onFail(l: Long, msg: String) = mView?.getDataF(l, msg) ?: Unit
            })
    }

    /**
     * 刪除窗口
     */
    fun deleteWindow(windowId: String) {
        mView?.showLoading()
        // The EmptyEntity body is passed to delWindowS unchanged, so the view learns the outcome
        // but is not given back the windowId.
        apiStore.deleteServiceWindow(windowId)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(model: EmptyEntity) =
                        mView?.delWindowS(model) ?: Unit

                override fun onFail(l: Long, msg: String) = mView?.delWindowF(l, msg) ?: Unit

                override fun finish() = mView?.hideLoading() ?: Unit
            })
    }

    /**
     * i is forwarded untouched to updateServiceWindowStatus, so the status that gets set depends
     * only on what the caller passes. This method does not pick a value itself.
     */
    fun openWindow(windowId: String, i: Int) {
        mView?.showLoading()
        apiStore.updateServiceWindowStatus(windowId, i)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(model: EmptyEntity) =
                        mView?.openWindowS(model) ?: Unit

                override fun finish() = mView?.hideLoading() ?: Unit

                override fun onFail(l: Long, msg: String) = mView?.openWindowF(l, msg) ?: Unit
            })
    }
}
