/*
 * Fetches one mail template's detail for the preview screen and shows a loading state while the
 * request runs. The subscription is handed to the base presenter through addDispose as soon as it
 * is subscribed. The view is reached only through the nullable mView.
 */
package com.selnetor.scrm.ui.marketing.mail.template.preview

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.MailTemplateDetail
import com.selnetor.scrm.net.ApiStore

class PreviewTemplatePresenter constructor(view: PreviewTemplateView) : BasePresenter<PreviewTemplateView>(view) {
	private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

	fun loadTemplate(templateId: String) {
		mView?.showLoading()
		apiStore.getMailTemplateDetail(templateId)
				.doOnSubscribe { disposable -> this@PreviewTemplatePresenter.addDispose(disposable) }
				.compose(ApiTransformer.create())
				.subscribe(object : AppCallBack<MailTemplateDetail>() {
					// A null detail is dropped, so the web view stays blank.
					override fun onSuccess(templateDetail: MailTemplateDetail?) {
						if (templateDetail != null) {
							mView?.setMailTemplate(templateDetail)
						}
					}

					// Failures are ignored here and nothing is shown to the user.
					override fun onFail(code: Long, message: String?) {

					}

					// Loading is hidden here, not in onSuccess or onFail.
					override fun finish() {
						mView?.hideLoading()
					}
				})
	}
}
