/*
 * Checks whether a window's embed code has been installed and reports the CheckStatus to the view.
 * checkLoad picks one of two endpoints based on the window type. Both requests register their
 * subscription with addDispose and send results to the same checkLoadS/checkLoadF pair. Their
 * finish callbacks are empty, so closing the progress dialog is left to the activity's own
 * handlers.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.load

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.CheckStatus
import com.selnetor.scrm.net.ApiStore

class LoadWindowPresenter(view: LoadWindowView) : BasePresenter<LoadWindowView>(view) {

    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 检测 套标代码
     * */
    fun checkLoad(id: String, type: Int) {
        // Only TYPE_VISIT uses the visit endpoint. TYPE_SERVER, and any other value, goes to the
        // service endpoint.
        if (type == LoadWindowActivity.TYPE_VISIT) {
            checkVisitWindow(id)
        } else {
            checkServerWindow(id)
        }
    }

    private fun checkVisitWindow(id: String) {
        apiStore.checkUrl(id).doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create()).subscribe(object : AppCallBack<CheckStatus>() {
                    override fun onSuccess(model: CheckStatus) {
                        mView?.checkLoadS(model)
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        mView?.checkLoadF(errorCode, msg)
                    }

                    // Empty because the activity closes its dialog in checkLoadS (after a delay)
                    // or checkLoadF.
                    override fun finish() {
                    }
                })
    }

    private fun checkServerWindow(id: String) {
        // This is handled exactly like the visit check; only the endpoint differs.
        apiStore.checkServiceUrl(id).doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create()).subscribe(object : AppCallBack<CheckStatus>() {
                    override fun onSuccess(model: CheckStatus) {
                        mView?.checkLoadS(model)
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        mView?.checkLoadF(errorCode, msg)
                    }

                    override fun finish() {
                    }
                })
    }
}
