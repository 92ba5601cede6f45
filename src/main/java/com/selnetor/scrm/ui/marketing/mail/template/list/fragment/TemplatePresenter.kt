/*
 * Fetches mail templates through a lazily created Retrofit ApiStore and passes them to the view.
 * fetchTemplates shows loading and registers the subscription through addDispose. It unwraps the
 * response with ApiTransformer and hides loading in the callback's finish. Successful non-null
 * lists go to setTemplates. Each view call uses mView?, so it is skipped while mView is null.
 */
package com.selnetor.scrm.ui.marketing.mail.template.list.fragment

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.MailTemplate
import com.selnetor.scrm.net.ApiStore

class TemplatePresenter(view: TemplateView) : BasePresenter<TemplateView>(view) {

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * 获取模板列表
     */
    fun fetchTemplates(type: String? = null, keyword: String? = null) {
        mView?.showLoading()
        // The disposable goes to addDispose as soon as the request subscribes.
        apiStore.getMailTemplateList(type, keyword)
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create<List<MailTemplate>>())
                .subscribe(object : AppCallBack<List<MailTemplate>>() {

                    override fun onSuccess(data: List<MailTemplate>?) {
                        showTemplates(data)
                    }

                    override fun onFail(code: Long, msg: String?) {
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * A null list is dropped, so the view keeps its previous rows, count and empty state.
     */
    private fun showTemplates(data: List<MailTemplate>?) {
        data?.let {
            mView?.setTemplates(data)
        }
    }
}
