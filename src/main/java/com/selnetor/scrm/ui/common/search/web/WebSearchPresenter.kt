/*
 * Presenter that loads search result HTML and a changed URL from a Retrofit service, and sets up
 * the WebView that shows them. Both requests follow the same path: show loading on the view, hand
 * the subscription to addDispose when it is subscribed, pass the stream through ApiTransformer,
 * then parse the response string as JSON. On success, its "data" field goes to the view; on
 * failure, the message goes to loadWebFail; finish hides the loading indicator. configureWebView
 * shares no state with the requests.
 */
package com.selnetor.scrm.ui.common.search.web

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.net.ApiStore
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

class WebSearchPresenter(mView: WebSearchView) : BasePresenter<WebSearchView>(mView) {
    /**
     * Built once per presenter, with the base URL read from the "scrm.websearch.url" system
     * property when the presenter is constructed, falling back to the default.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest()
        .baseUrl(System.getProperty("scrm.websearch.url", "https://search.api.example/"))
        .create(ApiStore::class.java)

    /**
     * JSON field whose string value both success callbacks forward to the view.
     */
    private val dataKey = "data"

    /**
     * The page number is sent as a string, for example page 2 becomes "2".
     */
    fun getWebHtml(type: String, key: String, page: Int) {
        mView?.showLoading()
        apiStore
            .fetchApp(type, key, page.toString())
            .doOnSubscribe(this::addDispose)
            .compose(ApiTransformer.create<String>())
            .subscribe(object : AppCallBack<String>() {
                override fun onSuccess(t: String) {
                    JSONObject(t).optString(dataKey)?.let { mView?.loadWebHtml(it) }
                }

                override fun onFail(code: Long, msg: String) {
                    mView?.loadWebFail(msg)
                }

                override fun finish() {
                    mView?.hideLoading()
                }
            })
    }

    /**
     * A null key is passed to fetchInfo unchanged.
     */
    fun getChangeUrl(type: String, key: String?) {
        mView?.showLoading()
        apiStore
            .fetchInfo(type, key)
            .doOnSubscribe(this::addDispose)
            .compose(ApiTransformer.create<String>())
            .subscribe(object : AppCallBack<String>() {
                override fun onSuccess(t: String) {
                    JSONObject(t).optString(dataKey)?.let { mView?.loadChangeUrl(it) }
                }

                override fun onFail(code: Long, msg: String) {
                    // Both requests report failure through the same view method, so the view
                    // cannot tell which request failed.
                    mView?.loadWebFail(msg)
                }

                override fun finish() {
                    mView?.hideLoading()
                }
            })
    }

    /**
     * Changes the settings of the given WebView in place, so it should run before content is
     * loaded.
     */
    fun configureWebView(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            // 设置可以支持缩放
            setSupportZoom(true)
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            builtInZoomControls = true
            // 隐藏原生的缩放控件
            displayZoomControls = false
            // 扩大比例的缩放
            useWideViewPort = true
            // 自适应屏幕
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            setSupportMultipleWindows(false)

            // Keeps pages loaded from file URLs from reaching other origins, while file access
            // stays on.
            setAllowUniversalAccessFromFileURLs(false)

            setAppCacheEnabled(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            // 不使用缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 设置可以访问文件
            allowFileAccess = true
            // 允许访问 content URL
            allowContentAccess = true
            // 设置焦点走向
            setNeedInitialFocus(true)
            // 支持自动加载图片
            loadsImagesAutomatically = true
        }
    }
}
