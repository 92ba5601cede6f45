/*
 * Sends suggestion text to the feedback endpoint and maps the result onto SuggestionView
 * callbacks, calling showLoading before the request and hideLoading in the callback's finish.
 */
package com.selnetor.scrm.ui.user.suggest

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class SuggestionPresenter constructor(private val mvpView: SuggestionView) : BasePresenter<SuggestionView>(mvpView) {
    /**
     * Built on first access, so the Retrofit service is created only when a suggestion is first
     * submitted.
     */
    private val apiStoreLazy by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    private fun getApiStore() = this.apiStoreLazy

    /**
     * 提交建议
     */
    fun submitSuggestion(suggestMsg: String) {
        mvpView.showLoading()
        // The disposable is handed to addDispose from BasePresenter as soon as the subscription
        // starts, and ApiTransformer is applied before subscribing.
        getApiStore().submitFeedback(suggestMsg).doOnSubscribe { this.addDispose(it) }.compose(ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(result: EmptyEntity) {
                mvpView.onSubmitSuggestionSuccess("成功")
            }

            override fun onFail(errorCode: Long, msg: String?) {
                mvpView.onSubmitSuggestionFailed(msg)
            }

            // Loading is hidden here rather than in onSuccess or onFail.
            override fun finish() {
                mvpView.hideLoading()
            }
        })
    }
}
