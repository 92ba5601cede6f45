/*
 * Edits an existing marketing mail by reusing the copy screen of its parent class and sending the
 * checked input to the update presenter, together with the mail id from the launching intent. The
 * save-draft button starts hidden and is shown again once the loaded detail has a status other
 * than 1.
 */
package com.selnetor.scrm.ui.marketing.mail.update

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.ui.marketing.mail.copy.CopyMarketingMailActivity

class UpdateMarketingMailActivity : CopyMarketingMailActivity<UpdateMarketingMailView, UpdateMarketingMailPresenter>(), UpdateMarketingMailView {
    companion object

    /**
     * Read lazily on first access, so every save in this screen sends the same id.
     */
    private val mailId by lazy { intent.getStringExtra("EXTRA_MAIL_ID") }

    override fun createPresenter(): UpdateMarketingMailPresenter = UpdateMarketingMailPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        val tvSaveDraft = findViewById<TextView>(R.id.tvSaveDraft)
        // Kept hidden until the mail detail has loaded, because the loaded status decides whether
        // it is shown.
        tvSaveDraft.visibility = View.GONE
    }

    override fun save(status: Int) {
        // A null result from checkInput aborts the save. Otherwise its first four entries go, in
        // order, to the marketing subject, keyword, mail subject and member id parameters.
        val input = checkInput(status) ?: return
        mPresenter.createMarketingMail(input[0], input[1], input[2], input[3], content, status, templateId, mailId)
    }

    override fun getMarketingMailDetailSuccess(detail: MarketingMailDetail) {
        super.getMarketingMailDetailSuccess(detail)
        findViewById<EditText>(R.id.etMarketingSubject).setText(detail.title)
        // the draft button is only offered when the status is not 1
        if (detail.status != 1) {
            findViewById<TextView>(R.id.tvSaveDraft).visibility = View.VISIBLE
        }
    }
}
