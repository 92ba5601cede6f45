/*
 * Runs a browser sign-in for an app id in an embedded WebView and hands the access token back to
 * the activity that started it. The companion start launches it for a result with the app id as an
 * extra. initViews wipes web state, cancels at once if the id is empty, configures the view and
 * loads the authorization dialog URL, whose redirect target is built from system properties.
 * CreateWebViewClient watches navigations: on the callback path it pulls access_token out with
 * getQueryParams, returns it as "result_data" with RESULT_OK and clears cookies and cache.
 * Pressing back clears the same data and returns RESULT_CANCELED.
 */
package com.selnetor.scrm.ui.user.info.bind

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_facebook_bind.*
import java.net.URLDecoder

class BindFacebookActivity : CrmBaseActivity<BasePresenter<*>>() {
    override fun initContentView(): Int = R.layout.activity_facebook_bind

    override fun initVariables() {
    }


    /**
     * Read from the launch intent on first use in initViews; a missing extra gives null, which the
     * isEmpty check treats like an empty id.
     */
    private val appID by lazy { intent.getStringExtra(DATE_TYPE) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(bundle: Bundle?) {
        web_view.clearFormData()
        web_view.clearHistory()
        web_view.clearFormData()
        // Deletes the whole app cache directory, not only WebView files, before any page loads.
        cacheDir.deleteRecursively()

        // Returning here skips loadUrl, so the caller gets RESULT_CANCELED without any page being
        // shown.
        if (TextUtils.isEmpty(appID)) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        web_view.run {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            webViewClient = CreateWebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Activity和Webview根据加载程度决定进度条的进度大小
                    // 当加载到100%的时候进度条自动消失
                    if (newProgress == 100) {
                        pb_webview.visibility = View.GONE
                    } else {
                        pb_webview.visibility = View.VISIBLE
                        pb_webview.progress = newProgress
                    }
                }
            }

            with(settings) {
                // 1. 首先,让 WebView 支持 JavaScript 脚本。
                javaScriptEnabled = true//js交互
                // 启用或禁用 WebView 中的网络图像加载
                blockNetworkImage = false

                // 启用自动加载图像
                loadsImagesAutomatically = true
                ///设置 WebView 是否支持 DOM 的存储API
                domStorageEnabled = true
                //设置 WebView 是否允许访问本地文件
                allowFileAccess = true
                //设置 WebView 到默认编码的文本显示
                defaultTextEncodingName = "UTF-8"
                //设置 WebView 的缓存模式。
                cacheMode = WebSettings.LOAD_NO_CACHE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //在 Android 5.0 或以上的设备上，让 WebView 允许加载网络和本地(非 https) 资源
                    mixedContentMode = 0
                }

            }

            // With neither property set and appID 123, this asks for client_id=123 with scope
            // publish_pages,manage_pages (%2C is an encoded comma) and a token in the response.
            // redirect_uri is appended unencoded and must start with the same prefix that
            // shouldOverrideUrlLoading tests, or the token is never caught.
            val url = System.getProperty("scrm.fb.url", "https://www.facebook.com") + "/v3.0/dialog/oauth?client_id=$appID&redirect_uri=" + System.getProperty("scrm.fbcallback.url", "https://dev.api.vendor.example") + "/scrm/fb_callback&response_type=token&scope=publish_pages%2Cmanage_pages"

            loadUrl(url)
        }
    }

    /**
     * Removing all cookies means the next sign-in starts without a remembered session.
     */
    private fun clearWebData() {
        web_view.clearCache(true)
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
    }

    override fun onBackPressed() {
        clearWebData()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }


    override fun loadData(bundle: Bundle?) {
    }

    override fun createPresenter(): BasePresenter<*>? = null

    private inner class CreateWebViewClient : WebViewClient() {

        private val accessTokenKey = "access_token"

        /**
         * Returning true for callback URLs keeps the WebView from loading them. If the token is
         * missing, a toast is shown and the activity stays open; any other URL gets default
         * handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith(System.getProperty("scrm.fbcallback.url", "https://dev.api.vendor.example") + "/scrm/fb_callback")) {
                // With response_type=token the token arrives after '#'. Removing every '#' (or
                // turning it into '?' when the URL has no '?') lets a callback like
                // fb_callback?#access_token=abc&expires_in=60 or fb_callback#access_token=abc parse
                // to access_token=abc, since only the text after the first '?' is read.
                val params = getQueryParams(if (url.contains("?")) url.replace("#", "") else url.replace("#", "?"))
                if (params.containsKey(accessTokenKey)) {
                    val token = params[accessTokenKey]
                    // The token can be an empty string when the callback carries access_token=
                    // with no value.
                    setResult(Activity.RESULT_OK, Intent().apply { putExtra("result_data", token) })
                    clearWebData()
                    finish()
                } else {
                    ToastUtils.show(view.context, R.string.facebook_authorized_failed)
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Reads only the text between the first and second '?', splits it on '&' and then on '=', and
     * URL-decodes each side. Example: "a?x=1&y=&z" gives x=1, y="" and z="". A repeated key keeps
     * its last value. For a value that itself contains '=', only the part before that '=' is kept.
     * "a?" yields an empty map.
     */
    fun getQueryParams(url: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        val urlParts = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (urlParts.size > 1) {
            val query = urlParts[1]
            for (param in query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                val pair = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val key = URLDecoder.decode(pair[0], "UTF-8")
                var value = ""
                if (pair.size > 1) {
                    value = URLDecoder.decode(pair[1], "UTF-8")
                }
                params.put(key, value)
            }
        }
        return params
    }

    companion object {

        /**
         * Intent extra key under which start passes the app id.
         */
        const val DATE_TYPE = "data"

        /**
         * The caller gets RESULT_OK with "result_data" or RESULT_CANCELED in onActivityResult
         * under requestCode.
         */
        fun start(context: Activity, appID: String, requestCode: Int) {
            val intent = Intent(context, BindFacebookActivity::class.java).apply { putExtra(DATE_TYPE, appID) }
            context.startActivityForResult(intent, requestCode)
        }
    }

}
