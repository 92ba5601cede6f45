/*
 * Shows a mail template as rendered HTML and lets the user either close the preview or use the
 * template for a new marketing mail. The template id comes from the launching intent and is handed
 * to the presenter in loadData. The presenter calls setMailTemplate back with the fetched detail,
 * which is loaded into the web view. Choosing to use the template opens AddMarketingMailActivity
 * with the same id and closes the preview.
 */
package com.selnetor.scrm.ui.marketing.mail.template.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MailTemplateDetail
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailActivity
import com.tencent.smtt.sdk.WebSettings
import kotlinx.android.synthetic.main.activity_preview_mail_template.*

class PreviewTemplateActivity : CrmBaseActivity<PreviewTemplatePresenter>(), View.OnClickListener, PreviewTemplateView {
	// Read lazily from the extra that start always sets; the first access is in loadData.
	private val templateId by lazy { intent.getStringExtra(TEMPLATE_ID) }

	override fun createPresenter(): PreviewTemplatePresenter {
		return newPresenter()
	}

	override fun loadData(bundle: Bundle?) {
		mPresenter.loadTemplate(templateId)
	}

	protected fun newPresenter(): PreviewTemplatePresenter {
		return PreviewTemplatePresenter(this)
	}

	override fun initViews(bundle: Bundle?) {
		// These settings lay the page out at its own wide width and then zoom out, so a whole
		// template fits the screen.
		webContent.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
		webContent.settings.useWideViewPort = true
		webContent.settings.loadWithOverviewMode = true
		ivClose.setOnClickListener(this)
		tvUse.setOnClickListener(this)
	}

	override fun initVariables() {
	}

	override fun setMailTemplate(templateDetail: MailTemplateDetail) {
		// The base URL is null, so relative image paths could not resolve; absolutizeImageSources
		// rewrites them before the HTML is loaded as UTF-8 text.
		webContent.loadDataWithBaseURL(null, HtmlUtils.absolutizeImageSources(templateDetail.content), "text/html", "UTF-8", null)
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.ivClose -> onBackPressed()
			R.id.tvUse -> {
				AddMarketingMailActivity.start(this, templateId)
				// Finishing here means that going back from the compose screen skips the preview.
				finish()
			}
			else -> {
			}
		}
	}

	override fun initContentView(): Int {
		return R.layout.activity_preview_mail_template
	}

	companion object {
		const val TEMPLATE_ID = "EXTRA_TEMPLATE_ID"

		fun start(context: Context, templateId: String) {
			val intent = Intent(context, PreviewTemplateActivity::class.java)
			intent.putExtra(TEMPLATE_ID, templateId)
			context.startActivity(intent)
		}
	}
}
