/*
 * Sends the preview screen's window settings to the server, either creating a service window or
 * updating an existing one. addNewWindow chooses the endpoint by whether extra is null and
 * converts the numeric sizes to strings. It then subscribes through ApiTransformer and registers
 * the subscription with addDispose. Both paths report through the same view callbacks:
 * addNewWindowS with the returned ServerWindow, or addNewWindowF with a code and message. Both end
 * with hideLoading.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.preview

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.net.ApiStore

class PreviewPresenter(view: PreviewView) : BasePresenter<PreviewView>(view) {
    /**
     * Built once per presenter from GoHttp's Retrofit request and reused by both the create call
     * and the update call.
     */
    private val apiStore: ApiStore =
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 保存网页窗口
     */
    fun addNewWindow(
        windowName: String,
        chatContent: String,
        chatContentColor: String,
        chatBackColor: String,
        iconColor: String,
        windowBackColor: String,
        buttonColor: String,
        widthPx: Int,
        heightPx: Int,
        second: String,
        gap: Int,
        url: String,
        autoContent: String,
        hostUrl: String,
        position: Int,
        extra: String?
    ) {
        // Loading is shown once, before branching, and the finish callback in each branch hides
        // it.
        mView?.showLoading()
        // A non-null extra selects the update endpoint and is sent as its last argument. A null
        // extra selects create, which has no such parameter. For example, extra = "42" leads to
        // updateServiceWindow(..., position, "42").
        if (extra != null) {
            // widthPx, heightPx and gap are sent as strings through toString, so 320 becomes
            // "320", while position stays an Int. The create branch repeats the same conversions.
            apiStore.updateServiceWindow(
                windowName,
                chatContent,
                chatContentColor,
                chatBackColor, iconColor,
                windowBackColor,
                buttonColor,
                widthPx.toString(),
                heightPx.toString(),
                second,
                gap.toString(),
                url,
                autoContent,
                hostUrl,
                position,
                extra
            )
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ServerWindow>() {
                    // Update replies use the same view callbacks as create, so the view is not
                    // told which path ran.
                    override fun onSuccess(model: ServerWindow) =
                            mView?.addNewWindowS(model) ?: Unit

                    override fun onFail(l: Long, msg: String) =
                            mView?.addNewWindowF(l, msg) ?: Unit

                    override fun finish() = mView?.hideLoading() ?: Unit
                })
        } else {
            // Takes the same argument list as the update call, without extra.
            apiStore.createServiceWindow(
                windowName,
                chatContent,
                chatContentColor,
                chatBackColor, iconColor,
                windowBackColor,
                buttonColor,
                widthPx.toString(),
                heightPx.toString(),
                second,
                gap.toString(),
                url,
                autoContent,
                hostUrl,
                position
            )
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ServerWindow>() {
                    // The mView?. … ?: Unit form drops the result if the view was detached before
                    // the reply arrived.
                    override fun onSuccess(model: ServerWindow) =
                            mView?.addNewWindowS(model) ?: Unit

                    override fun onFail(l: Long, msg: String) =
                            mView?.addNewWindowF(l, msg) ?: Unit

                    override fun finish() = mView?.hideLoading() ?: Unit
                })
        }
    }
}
