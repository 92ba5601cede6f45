/*
 * Sends verification-code and account-recovery requests through a Retrofit ApiStore created on
 * first use. Each call registers its subscription with addDispose, applies ApiTransformer and then
 * reports the outcome. sendCode and verifyCode report to the AuthView themselves.
 * sendCodeWithType, submitRequest and resetPassword pass every outcome to a callback supplied by
 * the caller.
 */
package com.selnetor.scrm.ui.user.forget

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.CompanyEntity
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class AuthPresenter constructor(mView: AuthView) : BasePresenter<AuthView>(mView) {

    /**
     * 发送验证码
     */
    fun sendCode(account: String?) {
        // A null account returns at once, without showing loading or sending a request.
        if (account == null) return
        // The loading indicator shown here is hidden in finish() of the callback from
        // createCallback.
        mView?.showLoading()
        apiStore
                .forgetPassword(account)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(createCallback())
    }

    /**
     * The service is built on the first request, and every later call reuses the same instance.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * On success the response goes to onRequestSuccess, on failure the error code and message go
     * to onRequestFailed, and finish hides the loading indicator.
     */
    private fun createCallback(): AppCallBack<EmptyEntity> {
        return object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(t: EmptyEntity) {
                mView?.onRequestSuccess(t)
            }

            override fun finish() {
                mView?.hideLoading()
            }

            override fun onFail(errCode: Long, errMsg: String?) {
                mView?.onRequestFailed(errCode, errMsg)
            }
        }
    }

    /**
     * 重置密码 验证验证码是否正确
     */
    fun verifyCode(name: String, code: String) {
        // Unlike sendCode, this does not call showLoading, but its finish still calls hideLoading.
        apiStore.checkVerificationCode(name, code)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, errMsg: String?) {
                        mView?.onRequestFailed(errCode, errMsg)
                    }

                    override fun onSuccess(t: EmptyEntity?) {
                        // On success the view gets the code that was checked, not the response
                        // entity.
                        mView?.showMessage(code)
                    }
                })
    }

    /**
     * The request type is sent as a string, and the caller's callback handles success, failure and
     * any loading state.
     */
    fun sendCodeWithType(mRequestType: String, getUserName: String, apiCallBack: AppCallBack<EmptyEntity>) {
        apiStore.sendVerificationCode(mRequestType, getUserName)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(apiCallBack)
    }

    fun submitRequest(requyestType: String, name: String, code: String, apiCallBack: AppCallBack<EmptyEntity>) {
        apiStore.changeAccount(requyestType, name, code)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(apiCallBack)
    }

    /**
     * On success the caller's callback receives a list of CompanyEntity.
     */
    fun resetPassword(account: String, code: String, password: String, passwordConfirmation: String, companyId: String, apiCallBack: AppCallBack<List<CompanyEntity>>) {
        apiStore.resetPassword(account, code, password, passwordConfirmation, companyId)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(apiCallBack)
    }
}
