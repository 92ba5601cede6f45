/*
 * Lets page JavaScript resize the held WebView's height. The activity and view are held weakly, so
 * a call after either is gone does nothing.
 */
package com.selnetor.scrm.ui.common.brower

import android.app.Activity
import android.webkit.JavascriptInterface

import com.tencent.smtt.sdk.WebView

import java.lang.ref.WeakReference

class WebViewUtils(activity: Activity, webView: WebView) {
    private val reference = WeakReference<Activity>(activity)
    private val web = WeakReference<WebView>(webView)

    /**
     * 获取h5页面高度，设置给webView
     *
     * @param height webView的高
     */
    @JavascriptInterface
    fun resize(height: Float, width: Float) {
        val activity = reference.get() ?: return
        val view = web.get() ?: return
        // Layout changes are posted to the UI thread because views may only be changed there.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val linearParams = view.layoutParams
                // Adds 50 to the reported height, then scales by screen density. For example,
                // height 100 at density 2 gives 300 pixels.
                linearParams.height = ((height + 50) * activity.getResources().getDisplayMetrics().density).toInt()
                view.layoutParams = linearParams
            }
        })
    }

}
