/*
 * Shows one marketing mail, identified by the id extra, and lets the user delete it. `loadData`
 * asks the presenter for the detail, and the success callback fills the subject, keywords and
 * sender. The same callback enables the delete menu item and renders the HTML body in a web view
 * whose script bridge reports the page size. A menu selection runs the interface's confirmation
 * dialog. A successful delete returns `DELETED` with the id as a Long, then closes the screen.
 */
package com.selnetor.scrm.ui.marketing.mail.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.KeywordAdapter
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.brower.WebViewUtils
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils
import com.selnetor.scrm.ui.marketing.mail.delete.DeleteMarketingPresenter
import com.selnetor.scrm.widgets.ScrollWebView
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_marketing_mail_detail.*

/**
 * 说明：营销邮件详情
 */
open class MarketingMailDetailActivity : CrmBaseActivity<MarketingMailDetailPresenter>(), MarketingMailDetailView {
    // Read lazily because the intent is not attached when the activity is constructed; the value
    // is cached after the first read.
    private val mIdDelegate = lazy { intent.getStringExtra(EXTRA_ID) }
    // Null until `onCreateOptionsMenu` runs; if the detail arrives earlier, the safe call in the
    // success callback leaves the item's enabled state unchanged.
    private var deleteMenuItem: MenuItem? = null

    protected fun getMailId() = mIdDelegate.value

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun createPresenter() = createDetailPresenter()

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadMarketingMailDetail(getMailId())
    }

    // Open so a subclass can supply a different presenter; `createPresenter` only delegates here.
    protected open fun createDetailPresenter() = MarketingMailDetailPresenter(this)

    override fun initContentView() = R.layout.activity_marketing_mail_detail

    override fun getMarketingMailDetailSuccess(marketingMailDetail: MarketingMailDetail) {
        // A detail with `isDefault` equal to 1 cannot be deleted; any other value enables the
        // item.
        deleteMenuItem?.isEnabled = marketingMailDetail.isDefault != 1
        tvMarketingSubject.text = marketingMailDetail.title
        // A null or empty keyword list hides both the list and its divider line.
        if (null == marketingMailDetail.keyword || marketingMailDetail.keyword.isEmpty()) {
            rvKeyword.visibility = View.GONE
            view_line_keyword.visibility = View.GONE
        } else {
            rvKeyword.visibility = View.VISIBLE
            view_line_keyword.visibility = View.VISIBLE
            rvKeyword.adapter = KeywordAdapter(marketingMailDetail.keyword)
        }
        tvMailSubject.text = marketingMailDetail.subject
        tvSender.text = marketingMailDetail.sendUserName
        tvSenderEmail.text = marketingMailDetail.sendUserEmail
        configureWebView()
        // Prefers the mobile body and falls back to the full content when the mobile one is null
        // or empty.
        var html = if (TextUtils.isEmpty(marketingMailDetail.contentMobile)) marketingMailDetail.content else marketingMailDetail.contentMobile
        // Type "1" also gets company placeholders replaced; every other type only has its image
        // sources made absolute.
        if (marketingMailDetail.contentType == "1") {
            html = HtmlUtils.absolutizeImageSources(html)
            html = HtmlUtils.replaceCompanyPlaceholders(html)
        } else {
            html = HtmlUtils.absolutizeImageSources(html)
        }
        webContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        /*
        * android 5.0 https调用http解决办法
        * */
        if (Build.VERSION.SDK_INT >= 21) {
            // Applied only on API 21 and above, per the note about https pages loading http
            // resources.
            webContent.settings.mixedContentMode = 0
        }
        webContent.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webContent.settings.useWideViewPort = true
        webContent.settings.loadWithOverviewMode = true
        //设置缩放功能:
        webContent.settings.setBuiltInZoomControls(true)
        webContent.settings.displayZoomControls = false
        //启用支持缩放模式
        webContent.settings.setSupportZoom(true)
        webContent.settings.javaScriptEnabled = true
        //调整图片至适合webview的大小
        webContent.settings.loadWithOverviewMode = true
        webContent.settings.useWideViewPort = true
        webContent.setInitialScale(100)
        // Exposes `WebViewUtils` to page scripts as `Android`, which the resize call in
        // `onPageFinished` relies on.
        webContent.addJavascriptInterface(WebViewUtils(this, webContent), "Android")
        webContent.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // After each page finishes, the body's rendered height and width are handed to the
                // bridge's `resize`.
                webContent.loadUrl("javascript:Android.resize(document.body.getBoundingClientRect().height,document.body.getBoundingClientRect().width)")
            }

            // Every URL returns true, so the web view never navigates itself; attachment download
            // links go to an external `ACTION_VIEW` handler and all other links are ignored. A
            // null url throws at `!!`.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                //判断url是否为邮件附件的下载,如果是则进行下载
                if (url!!.contains("relate_file_down")) {
                    val uri = Uri.parse(url)
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri
                    startActivity(intent)
                    return true
                }
                return true
            }
        }
    }

    override fun getSignSuccess(sign: String) {
    }

    override val context: Context
        get() = this

    fun deleteMarketingMail(id: String, presenter: DeleteMarketingPresenter) {
        deleteMarketingMailById(id, presenter)
    }

    // The passed ids are not used; the result carries this screen's own id, and `toLong` throws if
    // the extra is not numeric.
    override fun deleteMarketingMailSuccess(ids: List<Long>) {
        val i = Intent()
        i.putExtra(EXTRA_ID, getMailId().toLong())
        setResult(DELETED, i)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_marketing_mail_detail, menu)
        deleteMenuItem = menu?.findItem(R.id.menu_delete)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every enabled item starts the delete confirmation; a disabled delete item, as for a
        // default mail, does nothing.
        if (item != null && item.isEnabled) {
            deleteMarketingMail(getMailId(), mPresenter)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        /**
         * Used both as the request code in `start` and as the result code after a delete, so a
         * caller can match either.
         */
        const val DELETED = 17

        /**
         * Must be called from an Activity because the screen is started for a result.
         */
        fun start(context: Activity, id: String) {
            context.startActivityForResult(
                    Intent(context, MarketingMailDetailActivity::class.java)
                            .putExtra(EXTRA_ID, id),
                    DELETED)
        }
    }
}
