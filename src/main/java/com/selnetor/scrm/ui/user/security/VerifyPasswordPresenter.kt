/*
 * Sends a password to the server for checking and passes the result back to the view.
 * verifyPassword shows a loading indicator and sends the checkPassword request through
 * ApiTransformer. Success and failure go to the matching view callbacks, and finish hides the
 * indicator.
 */
package com.selnetor.scrm.ui.user.security

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

/**
 * Desc: 密码验证
 */
class VerifyPasswordPresenter(mView: VerifyPasswordView) : BasePresenter<VerifyPasswordView>(mView) {

    /**
     * The Retrofit service is created on first use and then reused for later checks.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    fun verifyPassword(password: String) {
        mView?.showLoading()
        // The subscription is handed to the base presenter's addDispose as soon as it starts,
        // before any result arrives.
        apiStore.checkPassword(password)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(msg: EmptyEntity) {
                        // The returned entity carries no data, so the view gets a fixed message
                        // string.
                        mView?.onVerifyPasswordSuccess("成功")
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, errorMsg: String?) {
                        mView?.onVerifyPasswordFailed(code, errorMsg)
                    }
                })
    }
}
