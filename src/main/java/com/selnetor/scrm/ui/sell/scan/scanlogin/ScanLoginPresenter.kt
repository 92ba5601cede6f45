/*
 * Sends the scanned QR string to the server through ApiStore, either to authorize the login or to
 * cancel it, and reports only the authorize outcome to the view. Each request registers its
 * subscription with addDispose when subscribed. It then passes through ApiTransformer before
 * reaching an AppCallBack.
 */
package com.selnetor.scrm.ui.sell.scan.scanlogin

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class ScanLoginPresenter(mView: ScanLoginView) : BasePresenter<ScanLoginView>(mView) {

    /**
     * Built from a new Retrofit request on first use and reused for both calls.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    fun scanLogin(scanMsg: String) {
        // The loading indicator shown here is hidden in finish.
        mView?.showLoading()

        apiStore.authorizeQrCode(scanMsg)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(msg: EmptyEntity) {
                        mView?.onScanLoginSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.onScanLoginFailed(code, message)
                    }
                })
    }

    /**
     * All callbacks are empty, so success and failure go unreported and no loading is shown. The
     * activity finishes right after calling this anyway.
     */
    fun cancelScanLogin(scanMsg: String) {
        apiStore.cancelQrCode(scanMsg)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(msg: EmptyEntity) {

                    }

                    override fun finish() {

                    }

                    override fun onFail(code: Long, message: String?) {

                    }
                })
    }

}
