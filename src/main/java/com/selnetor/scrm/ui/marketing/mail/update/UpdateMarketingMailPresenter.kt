/*
 * Sends an edited marketing mail to the update endpoint and reports the outcome through the view's
 * create callbacks. Loading is shown before the request starts and hidden in the callback's finish
 * hook.
 */
package com.selnetor.scrm.ui.marketing.mail.update

import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.marketing.mail.copy.CopyMarketingMailPresenter

class UpdateMarketingMailPresenter(view: UpdateMarketingMailView) : CopyMarketingMailPresenter<UpdateMarketingMailView>(view) {
    /**
     * Although it is named for creation, this calls updateMarketingMail, passing mailId last so
     * the server knows which mail to change.
     */
    fun createMarketingMail(marketingSubject: String, keyword: String, mailSubject: String, memberId: String, content: String, status: Int, templateId: String, mailId: String) {
        mView?.showLoading()
        apiStore.updateMarketingMail(marketingSubject,
                keyword, mailSubject, memberId, content,
                status, templateId, mailId)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity) {
                        mView?.createMarketingMailSuccess()
                    }

                    override fun onFail(code: Long, message: String?) {
                        // The code is dropped and only the message, which may be null, reaches the
                        // view.
                        mView?.createMarketingMailFail(message)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }
}
