/*
 * Composes a marketing mail from a template: the logged-in user is shown as the first sender, the
 * presenter is asked for the sender list and the template, and the template HTML is shown in a web
 * view. The subject, keywords and sender are read from the form, checked, and handed to the
 * presenter to be created either as a draft (status 0) or in full (status 1). A new sender arrives
 * over EventBus from the chooser screen, and edited HTML comes back through onActivityResult. The
 * content field holds the HTML body, which the template load, the editor result, the preview and
 * save all share.
 */
package com.selnetor.scrm.ui.marketing.mail.add

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.MailTemplateDetail
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.entity.MarketingMailSender
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.brower.WebViewUtils
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils
import com.selnetor.scrm.ui.marketing.mail.list.MailListActivity
import com.selnetor.scrm.ui.marketing.mail.preview.PreviewMarketingMailActivity
import com.selnetor.scrm.ui.marketing.mail.template.edit.EditTemplateActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseMailSenderStrategy
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_add_marketing_mail.*
import kotlinx.android.synthetic.main.layout_add_marketing_mail_keyword.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

/**
 * The activity is its own view for the presenter; createPresenter casts this activity to V and the
 * base presenter to P, and subclasses can override save.
 */
open class AddMarketingMailActivity<V : AddMarketingMailView, P : AddMarketingMailPresenter<V>> :
        CrmBaseActivity<P>(),
        View.OnClickListener,
        AddMarketingMailView {
    /**
     * Read on first use from the extra that start() puts in; loadData and save both pass it to the
     * presenter.
     */
    private val templateId by lazy { intent.getStringExtra("EXTRA_TEMPLATE_ID") }
    /**
     * HTML body of the mail, replaced when a template loads or the editor returns a result.
     */
    var content = ""

    override fun initVariables() {

    }

    override fun createPresenter(): P {
        return AddMarketingMailPresenter<V>(this as V) as P
    }

    override fun initContentView() = R.layout.activity_add_marketing_mail

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_marketing_mail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any menu item opens the preview with a snapshot of the form as it stands; nothing is saved
     * here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val detail = MarketingMailDetail().apply {
            title = etMarketingSubject.text.toString()
            // Copied into a new list, so the detail does not depend on the keyword rows.
            keyword = ArrayList(enteredKeywords)
            subject = etMailSubject.text.toString()
            sendUserName = tvSender.text.toString()
            sendUserEmail = tvSenderEmail.text.toString()
            this.content = this@AddMarketingMailActivity.content
        }
        PreviewMarketingMailActivity.start(this, detail)
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any launched screen returning RESULT_EDITED replaces
        // the body and reloads the web view.
        if (resultCode == EditTemplateActivity.RESULT_EDITED) {
            content = EditTemplateActivity.getContentExtra(data)
            webContent.loadDataWithBaseURL(null, HtmlUtils.buildHtmlDocument(content), "text/html", "utf-8", null)
        }
    }

    /**
     * The current user is shown as the sender before the presenter is asked for the sender list
     * and the template.
     */
    override fun loadData(bundle: Bundle?) {
        GlobalVariables.getInstance().user?.let { user ->
            setMailSender(MarketingMailSender().apply {
                memberId = user.memberId
                memberName = user.memberName
                email = user.bindEmail
            }, false)
        }
        mPresenter.loadMailSenders()
        mPresenter.loadTemplate(templateId)
    }

    override fun initViews(bundle: Bundle?) {
        // The sender row stays disabled until setMailSenderEnable turns it on.
        llSender.isEnabled = false
        llSender.setOnClickListener(this)
        llSenderEmail.setOnClickListener(this)
        tvSaveDraft.setOnClickListener(this)
        tvSave.setOnClickListener(this)
        ivAddKeyword.setOnClickListener(this)
        ivEditTemplate.setOnClickListener(this)
        // Starts with one empty keyword row; the delete handler never removes the last one.
        addKeyword()
        // The counters update only after each edit, so they are also set once at the end of this
        // method for the initial text.
        etMarketingSubject.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvMarketingSubjectLength.text = getString(R.string.input_count_of_100, etMarketingSubject.length())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etMailSubject.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvMailSubjectLength.text = getString(R.string.input_count_of_200, etMailSubject.length())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvMarketingSubjectLength.text = getString(R.string.input_count_of_100, etMarketingSubject.length())
        tvMailSubjectLength.text = getString(R.string.input_count_of_200, etMailSubject.length())
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // mixedContentMode can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            webContent.settings.mixedContentMode = 0
        }
        webContent.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webContent.settings.useWideViewPort = true
        webContent.settings.loadWithOverviewMode = true
        webContent.settings.builtInZoomControls = true
        webContent.settings.setDisplayZoomControls(false)
        webContent.settings.setSupportZoom(true)
        webContent.settings.javaScriptEnabled = true
        webContent.settings.loadWithOverviewMode = true
        webContent.settings.useWideViewPort = true
        webContent.setInitialScale(100)
        // Exposes a WebViewUtils instance to the page's scripts under the name "Android".
        webContent.addJavascriptInterface(WebViewUtils(this, webContent), "Android")
        webContent.setWebViewClient(object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // attachment download links are handed to an external viewer
                if (url.contains("relate_file_down")) {
                    val uri = Uri.parse(url)
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri
                    startActivity(intent)
                    return true
                }
                // Every other URL is consumed too, so the page itself never navigates away.
                return true
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.llSender -> MultiChooseActivity.start(this, "", ChooseMailSenderStrategy(ChooseOption(true)), null)
            R.id.llSenderEmail -> {
                // The mailbox picker is offered only while no email is shown, and only when the
                // chosen sender is the current user; for another member a toast asks for a mailbox
                // to be bound. With no sender tag, nothing happens.
                if (tvSenderEmail.length() == 0) {
                    tvSender.tag?.let {
                        if (TextUtils.equals(it as String, GlobalVariables.getInstance().user.memberId.toString())) {
                            SelectMailActivity.start(this)
                        } else {
                            ToastUtils.show(this, R.string.marketingMail_send_email_please_bind)
                        }
                    }
                }

            }
            R.id.tvSaveDraft -> {
                // Status 0 makes checkInput skip every check, so a draft can be saved with empty
                // fields.
                save(0)
            }
            R.id.tvSave -> {
                save()
            }
            R.id.ivAddKeyword -> addKeyword()
            R.id.ivEditTemplate -> EditTemplateActivity.start(this, content)
        }
    }

    /**
     * Adds one 48dp keyword row filled with text. The add button is hidden once there are five
     * rows; for example, the fifth row gives childCount 5 and hides it, and deleting any row shows
     * it again.
     */
    fun addKeyword(text: String = "") {
        val child = LayoutInflater.from(this).inflate(R.layout.layout_add_marketing_mail_keyword, null)
        llKeyword.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f)))
        child.etKeyword.setText(text)
        // Removes this row through the delete icon's parent, which must therefore be the row's
        // root view.
        child.ivDelKeyword.setOnClickListener {
            if (llKeyword.childCount > 1) {
                llKeyword.removeView(it.parent as View)
                ivAddKeyword.visibility = View.VISIBLE
            }
        }
        ivAddKeyword.visibility = if (llKeyword.childCount < 5) View.VISIBLE else View.GONE
    }

    /**
     * Returns null after showing a toast for the first missing field, and only when status is 1.
     * Otherwise it returns, in the order createMarketingMail expects: activity subject, keywords
     * as JSON, mail subject and sender id. For example, keywords a and b become ["a","b"], and a
     * missing sender id becomes an empty string.
     */
    fun checkInput(status: Int): Array<String>? {
        val subject = etMarketingSubject.text.toString()
        if (status == 1 && subject.isEmpty()) {
            ToastUtils.show(this, getString(R.string.marketingMail_please_input, getString(R.string.marketingMail_activity_subject)))
            return null
        }
        val mail_subject = etMailSubject.text.toString()
        if (status == 1 && mail_subject.isEmpty()) {
            ToastUtils.show(this, getString(R.string.marketingMail_please_input, getString(R.string.marketingMail_mail_subject)))
            return null
        }
        // The sender id lives in the tag that setMailSender writes.
        val senderId = tvSender.tag as String?
        if (status == 1 && senderId == null) {
            ToastUtils.show(this, getString(R.string.marketingMail_please_input, getString(R.string.marketingMail_sender)))
            return null
        }
        if (status == 1 && senderId?.isEmpty() == true) {
            ToastUtils.show(this, getString(R.string.marketingMail_please_input, getString(R.string.marketingMail_sender)))
            return null
        }

        // A sender with no email gets a different message depending on whether it is the current
        // user, who can bind a mailbox here, or someone else.
        if (status == 1 && tvSenderEmail.length() == 0) {
            if (senderId?.let { TextUtils.equals(it, GlobalVariables.getInstance().user.memberId.toString()) } == true) {
                ToastUtils.show(this, R.string.marketingMail_send_email_none)
            } else {
                ToastUtils.show(this, R.string.marketingMail_send_email_please_bind)
            }
            return null
        }
        return arrayOf(subject, Gson().toJson(enteredKeywords), mail_subject, senderId ?: "")
    }

    /**
     * Rebuilt on each read from the rows in display order, with blank rows dropped; three rows
     * with one left empty give two keywords.
     */
    private val enteredKeywords: List<String>
        get() {
            val keywords: MutableList<String> = ArrayList()
            for (i in 0 until llKeyword.childCount) {
                val child = llKeyword.getChildAt(i)
                val keywordEdit = child.etKeyword
                val keyword = keywordEdit.text.toString()
                if (keyword.isNotEmpty()) keywords.add(keyword)
            }
            return keywords
        }

    /**
     * Status defaults to 1, the full save used by tvSave; tvSaveDraft passes 0.
     */
    open fun save(status: Int = 1) {
        checkInput(status)?.let {
            mPresenter.createMarketingMail(it[0], it[1], it[2], it[3], content, status, templateId)
        }
    }

    /**
     * The member id is stored as a string in the tag so that checkInput and onClick can compare it
     * with the current user's id.
     */
    override fun setMailSender(marketingMailSender: MarketingMailSender, isEvent: Boolean) {
        tvSender.tag = marketingMailSender.memberId.toString()
        tvSender.text = marketingMailSender.memberName
        tvSenderEmail.text = marketingMailSender.email
    }

    override fun setMailSenderEnable() {
        llSender.isEnabled = true
    }


    /**
     * initWebView runs on every template load, just before the HTML is wrapped into a full
     * document and loaded.
     */
    override fun setMailTemplate(template: MailTemplateDetail) {
        content = template.content
        initWebView()
        webContent.loadDataWithBaseURL(null, HtmlUtils.buildHtmlDocument(content), "text/html", "utf-8", null)
    }


    /**
     * Opens the mail list and closes this screen, so back does not return to the saved form.
     */
    override fun createMarketingMailSuccess() {
        ToastUtils.show(this, getString(R.string.noteSuccess))
        ActivityUtils.startActivitySafely(this, MailListActivity::class.java)
        finish()
    }

    override fun createMarketingMailFail(errorMsg: String?) {
        ToastUtils.show(this, getString(R.string.noteFailed, errorMsg))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so chooseSender receives events only
        // while the activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun chooseSender(message: FlowItemMessage<MultiChoices>) {
        if (!message.datas.isNullOrEmpty()) {
            val choices = message.datas!![0]
            setMailSender(MarketingMailSender().apply {
                memberId = choices.id
                memberName = choices.name
                email = choices.email
            }, true)
        }
    }

    companion object {

        /**
         * Always launches AddMarketingMailActivity itself, whatever subclass might call it.
         */
        fun start(context: Context, templateId: String) {
            val starter = Intent(context, AddMarketingMailActivity::class.java)
            starter.putExtra("EXTRA_TEMPLATE_ID", templateId)
            context.startActivity(starter)
        }
    }
}
