/*
 * Shows one web page in the com.tencent.smtt WebView with a toolbar title and a progress bar.
 * start() passes a URL and a type as extras, and initVariables reads the URL. initViews has the
 * presenter configure the WebView and then attaches the page and progress clients. loadData then
 * either asks the presenter to resolve the URL for google or yahoo, which comes back through
 * loadChangeUrl, or loads the URL directly. Both the toolbar arrow and the back key step through
 * the WebView's history before leaving the screen.
 */
package com.selnetor.scrm.ui.common.search.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web_search.*

/**
 * desc   : google/yahoo搜索Web界面
 */
class WebSearchActivity : CrmBaseActivity<WebSearchPresenter>(), WebSearchView {

    // Holds the "web_url" extra, or "" when it is absent; as a lateinit it must be set by
    // initVariables before loadData reads it, or access throws.
    private lateinit var webUrl: String

    // Read from the intent on first access; start() defaults the type to "", which sends loadData
    // down the direct-load branch.
    private val mCurrentType by lazy { intent.getStringExtra("TYPE") }

    override fun createPresenter(): WebSearchPresenter = newPresenter()

    override fun initToolBar() {
        // The toolbar id comes from the com.selnetor.im R class, not this module's R.
        mToolbar = findViewById<Toolbar>(com.selnetor.im.R.id.commonToolbar)
        mToolbar?.apply {
            setSupportActionBar(this)
            // Acts like the back key: it goes back in page history while there is any, and
            // finishes the activity only when there is none.
            setNavigationOnClickListener {
                val rlWebHome = wv_web_search_view
                if (rlWebHome != null && rlWebHome.canGoBack())
                    rlWebHome.goBack()
                else
                    finish()
            }
        }
    }

    override fun loadWebHtml(html: String?) {

    }

    override fun loadWebFail(message: String?) {
        // A null message shows no toast.
        message?.let { ToastUtils.show(this, message) }
    }

    // The presenter delivers the resolved google or yahoo URL here after getChangeUrl.
    override fun loadChangeUrl(url: String?) {
        wv_web_search_view.loadUrl(url)
    }

    private val webClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            webView?.let {
                // Only a non-empty title replaces the toolbar text; onReceivedTitle also sets the
                // title, so whichever callback runs last wins.
                if (!it.title.isNullOrEmpty())
                    setTitleStr(it.title)
            }
        }

        override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
            super.onReceivedError(webView, webResourceRequest, webResourceError)
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
            // Returning false lets the WebView follow links itself, inside this activity.
            return false
        }

        override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling the handler stops any page with an SSL error from loading.
            handler?.cancel()
        }
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(webView: WebView?, i: Int) {
            // The view is looked up on every callback, and the safe calls skip work when it is not
            // found.
            val progressBar = findViewById<ProgressBar>(R.id.pb_web_search)
            // At 100 the bar hides; at 40, for example, the bar is visible and shows 40.
            if (i == 100) {
                progressBar?.visibility = View.GONE
            } else {
                progressBar?.visibility = View.VISIBLE
                progressBar?.progress = i
            }
        }

        override fun onReceivedTitle(webView: WebView?, s: String?) {
            super.onReceivedTitle(webView, s)
            s?.let { setTitleStr(it) }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        (mPresenter as WebSearchPresenter).configureWebView(wv_web_search_view)
        wv_web_search_view.webViewClient = webClient
        wv_web_search_view.setWebChromeClient(webChromeClient)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Only these two types go through the presenter; any other type loads webUrl as given.
        if (mCurrentType == "google"
            || mCurrentType == "yahoo"
        ) {
            (mPresenter as WebSearchPresenter).getChangeUrl(mCurrentType, webUrl)
        } else {
            webUrl = if (webUrl.startsWith("http")) webUrl
            else
                "http://$webUrl"
            wv_web_search_view.loadUrl(webUrl)
        }
    }

    override fun initContentView(): Int = R.layout.activity_web_search

    protected fun newPresenter(): WebSearchPresenter =
        WebSearchPresenter(this)

    override fun initVariables() {
        webUrl = intent.getStringExtra("web_url") ?: ""
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key after a history step, so the activity stays open.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            val rlWebHome = wv_web_search_view
            if (rlWebHome != null && rlWebHome.canGoBack()) {
                rlWebHome.goBack()
                true
            } else
                super.onKeyDown(keyCode, event)
        } else
            super.onKeyDown(keyCode, event)
    }

    override fun showMessage(message: String) {
    }

    override fun onDestroy() {
        // The WebView is destroyed before the base class tears the activity down.
        wv_web_search_view.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * A null context builds the intent but starts nothing.
         */
        fun start(context: Context?, url: String?, type: String = "") {
            val intent = Intent(context, WebSearchActivity::class.java).apply {
                putExtra("web_url", url)
                putExtra("TYPE", type)
            }
            context?.startActivity(intent)
        }

    }
}
