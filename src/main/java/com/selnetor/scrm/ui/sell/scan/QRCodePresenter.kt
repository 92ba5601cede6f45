/*
 * Sends a scanned QR string to the server through ApiStore and reports the outcome to QRCodeView,
 * showing loading before the request and hiding it in finish.
 */
package com.selnetor.scrm.ui.sell.scan

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class QRCodePresenter(mView: QRCodeView) : BasePresenter<QRCodeView>(mView) {

    /**
     * Lazy, so the Retrofit service is built only on the first checkCode call.
     */
    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    fun checkCode(scanMsg: String) {
        mView?.showLoading()
        apiStore.scanQrCode(scanMsg)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(msg: EmptyEntity) {
                    // The response body is ignored; the view gets back the original scanned
                    // string.
                    mView?.checkCodeSuccess(scanMsg)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, msg: String?) {
                    mView?.checkCodeFailed(code, msg)
                }
            })
    }
}
