/*
 * Drives a marketing-mail detail screen by fetching one mail's detail, deleting a mail and
 * choosing a signature, each through a Retrofit service created lazily from GoHttp. Every request
 * first shows loading on the view, passes its subscription to addDispose when subscribed, goes
 * through ApiTransformer.create(), and reports through an AppCallBack whose finish hides loading.
 * Because mView may be null, every call back to the view is guarded with a safe call.
 */
package com.selnetor.scrm.ui.marketing.mail.detail

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.DeleteMarketingMailResult
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.net.EmailApi
import com.selnetor.scrm.ui.email.entity.MailSign
import com.selnetor.scrm.ui.marketing.mail.delete.DeleteMarketingPresenter

class MarketingMailDetailPresenter(view: MarketingMailDetailView) :
    BasePresenter<MarketingMailDetailView>(view), DeleteMarketingPresenter {

    /**
     * Built on first use and then reused for the rest of this presenter's life; serves the detail
     * and delete requests.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Kept apart from apiStore because signatures come from the email service.
     */
    private val emailApi by lazy { GoHttp.newRetrofitRequest().create(EmailApi::class.java) }


    /**
     * 获取营销邮件详情
     *
     * @param id
     */
    fun loadMarketingMailDetail(id: String) {
        mView?.showLoading()
        apiStore.getMarketingMailDetail(id)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<MarketingMailDetail>() {
                override fun onFail(code: Long, msg: String?) {

                }

                override fun onSuccess(responseBean: MarketingMailDetail?) {
                    // A null body sends nothing to the view, so the screen only sees loading
                    // hidden in finish.
                    responseBean?.also {
                        mView?.apply { getMarketingMailDetailSuccess(it) }
                    }
                }

                override fun finish() {
                    mView?.apply { hideLoading() }
                }
            })
    }

    override fun deleteMail(id: String) {
        mView?.showLoading()
        apiStore.deleteMarketingMail(id)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<DeleteMarketingMailResult>() {
                override fun onFail(code: Long, msg: String?) {
                    // msg may be null and is handed to the view unchanged.
                    mView?.apply { deleteMarketingMailFail(msg) }
                }

                override fun onSuccess(result: DeleteMarketingMailResult?) {
                    // As with the detail request, a null result is not reported as either success
                    // or failure.
                    result?.also {
                        mView?.apply { deleteMarketingMailSuccess(it) }
                    }
                }

                override fun finish() {
                    mView?.apply {
                        hideLoading()
                    }
                }
            })
    }

    /**
     * 获取邮件签名：优先默认签名，否则取第一个；没有签名或失败时回传空字符串
     */
    fun loadMailSigns() {
        mView?.showLoading()
        emailApi.listSignatures()
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<List<MailSign>>() {
                // A failed request delivers the same empty string as an empty list, so the view
                // cannot tell the two apart.
                override fun onFail(code: Long, msg: String?) {
                    mView?.apply { getSignSuccess("") }
                }

                override fun onSuccess(responseBean: List<MailSign>?) {
                    if (responseBean?.isNotEmpty() == true) {
                        // The first entry is the fallback. For [A(isDefault 0), B(isDefault 1),
                        // C(isDefault 1)], the loop stops at B and B's content is sent, while [A,
                        // C] with no default sends A.
                        var sign: MailSign? = responseBean[0]
                        for (item in responseBean) {
                            if (item.isDefault == 1) {
                                sign = item
                                break
                            }
                        }
                        sign?.let {
                            mView?.apply {
                                getSignSuccess(it.content)
                            }
                        }
                    } else {
                        mView?.apply {
                            getSignSuccess("")
                        }
                    }
                }

                override fun finish() {
                    mView?.apply { hideLoading() }
                }
            })
    }
}
