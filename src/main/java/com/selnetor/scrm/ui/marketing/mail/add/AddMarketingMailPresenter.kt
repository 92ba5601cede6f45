/*
 * Drives the add-marketing-mail screen through three independent requests on one ApiStore:
 * creating a mail, loading senders and loading a template's detail. Each request registers its
 * subscription with addDispose, runs through ApiTransformer and reports to the view through an
 * AppCallBack. Creating a mail and loading a template show and hide the loader; loading senders
 * shows none and ignores failures. The class is open and apiStore is protected, so subclasses such
 * as the copy presenter can add requests of their own.
 */
package com.selnetor.scrm.ui.marketing.mail.add

import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SPUtils
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.MailTemplateDetail
import com.selnetor.scrm.entity.MarketingMailSender
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.net.ApiStore

open class AddMarketingMailPresenter<V : AddMarketingMailView>(view: V) : BasePresenter<V>(view) {

    /**
     * Created on first use and then shared by every request this presenter makes.
     */
    protected val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * All seven arguments are passed to the API in the same order. Success and failure each end in
     * a single view callback, and failure passes on the server message.
     */
    fun createMarketingMail(marketingSubject: String, keyword: String, mailSubject: String, memberId: String, content: String, action: Int, templateId: String) {
        mView?.showLoading()
        apiStore
                .createMarketingMail(marketingSubject, keyword, mailSubject, memberId, content, action, templateId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity?) {
                        mView?.createMarketingMailSuccess()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.createMarketingMailFail(msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }


    /**
     * The sender list is cached as JSON under "mailSender" only when it is non-empty. A null or
     * empty result leaves any earlier cached value in place.
     */
    fun loadMailSenders() {
        apiStore
                .getMailSenders()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<MarketingMailSender>>() {
                    override fun onSuccess(model: PageData<MarketingMailSender>?) {
                        model?.let {
                            if (model.list.isNotEmpty()) {
                                SPUtils.getInstance().put("mailSender", Gson().toJson(model.list))
                                // Sender selection is only enabled when there is more than one sender
                                if (model.list.size > 1) {
                                    mView?.setMailSenderEnable()
                                }
                            }
                        }
                    }
                    override fun finish() {
                    }

                    override fun onFail(code: Long, msg: String?) {

                    }
                })
    }


    fun loadTemplate(templateId: String) {
        mView?.showLoading()
        apiStore
                .getMailTemplateDetail(templateId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<MailTemplateDetail>() {
                    // A null body leaves the view unchanged, and the loader is still hidden in
                    // finish.
                    override fun onSuccess(model: MailTemplateDetail?) {
                        model?.let {
                            mView?.setMailTemplate(it)
                        }
                    }

                    override fun onFail(code: Long, msg: String?) {

                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }

    companion object
}
