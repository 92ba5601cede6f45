/*
 * Reuses the add-mail screen to copy an existing marketing mail. loadData requests the senders and
 * then the detail of the mail whose id comes from the intent extra. When the detail arrives, it
 * fills the form, the web preview, the sender fields and the keywords. The detail's template id is
 * kept so that save sends it along with the new mail.
 */
package com.selnetor.scrm.ui.marketing.mail.copy

import android.os.Bundle
import android.text.TextUtils
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.entity.MarketingMailSender
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailActivity
import kotlinx.android.synthetic.main.activity_add_marketing_mail.*

open class CopyMarketingMailActivity<V : CopyMarketingMailView, P : CopyMarketingMailPresenter<V>> : AddMarketingMailActivity<V, P>(), CopyMarketingMailView {

    override fun createPresenter(): P = CopyMarketingMailPresenter(this) as P

    private val mailId by lazy { intent.getStringExtra("EXTRA_MAIL_ID") }

    var templateId = ""

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadMailSenders()
        mPresenter.loadMailDetail(mailId)
    }


    // The sender is taken from the copied mail, so only explicit selections are applied
    override fun setMailSender(marketingMailSender: MarketingMailSender, complete: Boolean) {
        if (complete) {
            super.setMailSender(marketingMailSender, complete)
        }
    }

    override fun getMarketingMailDetailSuccess(detail: MarketingMailDetail) {
        templateId = detail.templateId.toString()
        // contentMobile is used when it is non-empty, otherwise content. The chosen text is stored
        // in content for save and also rendered in the web view.
        val content = if (TextUtils.isEmpty(detail.contentMobile)) detail.content else detail.contentMobile!!
        this.content = content
        initWebView()
        val content1 = if (TextUtils.isEmpty(detail.contentMobile)) detail.content else detail.contentMobile!!
        webContent.loadDataWithBaseURL(null, HtmlUtils.absolutizeImageSources(content1), "text/html", "utf-8", null)
        etMarketingSubject.setText(detail.copyTitle)
        etMailSubject.setText(detail.subject)
        tvSender.text = detail.sendUserName
        tvSender.tag=detail.sendMemberId.toString()
        tvSenderEmail.text = detail.sendUserEmail
        // Existing keyword views are cleared only when the copied mail has keywords, so an empty
        // list leaves them as they are.
        if (detail.keyword.isNotEmpty()) {
            llKeyword.removeAllViews()
            detail.keyword.forEach {
                addKeyword(it)
            }
        }
    }

    override fun save(action: Int) {
        checkInput(action)?.let {
            // A null result from checkInput stops the save. Otherwise its first four entries fill
            // marketingSubject, keyword, mailSubject and memberId, in that order.
            mPresenter.createMarketingMail(it[0], it[1], it[2], it[3], content, action, templateId)
        }
    }


    companion object
}
