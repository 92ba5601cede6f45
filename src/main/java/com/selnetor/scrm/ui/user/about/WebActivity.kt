/*
 * Shows one version's release notes as HTML in a web view. start packs the version name, version
 * id and content into the intent, and initVariables reads them back and builds the toolbar title.
 * initViews configures the web view, and loadData asks the presenter for update information using
 * the version id and the installed app version name. The presenter answers through
 * onGetUpdateInfoSuccess, which renders the returned versionInstruction, while onFailed only logs.
 * Lifecycle overrides forward resume and pause to the web view and tear it down on destroy.
 */
package com.selnetor.scrm.ui.user.about

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.system.AppUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ReleaseNotesEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_common_web.*

class WebActivity : CrmBaseActivity<BasePresenter<*>>(), AboutView {

    private var version: String? = null
    private var toolbarTitle: String? = null
    private var content: String? = null
    // Set to 1 in initVariables when the intent lacks the versionCode extra.
    private var versionId = 0

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun initViews(savedInstanceState: Bundle?) {
        mToolbar?.title = toolbarTitle

        commonWeb.settings.javaScriptEnabled = false
        commonWeb.settings.builtInZoomControls = false
        commonWeb.settings.displayZoomControls = false
        // A wide viewport combined with overview mode lets wide HTML start zoomed out to fit the
        // screen width.
        commonWeb.settings.useWideViewPort = true
        commonWeb.settings.loadWithOverviewMode = true
        commonWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        commonWeb.webChromeClient = WebChromeClient()
        commonWeb.webViewClient = WebViewClient()


        commonWeb.settings.defaultTextEncodingName = "UTF-8"
        commonWeb.settings.blockNetworkImage = false

        //MIXED_CONTENT_COMPATIBILITY_MODE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //MIXED_CONTENT_COMPATIBILITY_MODE,
            commonWeb.settings.mixedContentMode = 2
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val currentVersion = AppUtils.getAppVersionName(this)
        (mPresenter as AboutPresenter).checkUpdate(versionId, currentVersion)
    }

    override fun initContentView() = R.layout.activity_common_web

    override fun initVariables() {
        if (intent != null) {
            version = intent.getStringExtra(titleKey)
            // The version is substituted into the text_stringReleaseTitle format; a missing title
            // extra leaves version null, which string formatting prints as the text null.
            toolbarTitle = String.format(getString(R.string.text_stringReleaseTitle), version)
            versionId = intent.getIntExtra(versionCodeKey, 1)
            content = intent.getStringExtra(contentKey)
        } else {
            // Without an intent, only the title is set from app info, and versionId keeps its
            // initial 0.
            val appBean = AppUtils.getAppInfo()
            toolbarTitle = appBean.name
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back walks the web view's history first and leaves the screen only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && commonWeb.canGoBack()) {
            commonWeb.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        commonWeb?.onResume()
    }

    override fun onPause() {
        super.onPause()
        commonWeb?.onPause()
    }

    protected fun newPresenter(): AboutPresenter = AboutPresenter(this)

    override fun onDestroy() {
        super.onDestroy()

        if (commonWeb != null) {
            commonWeb.stopLoading()
            // Loading an empty document replaces the current page before the view is detached from
            // its parent and destroyed.
            commonWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            commonWeb.clearHistory()
            (commonWeb.parent as ViewGroup).removeView(commonWeb)
            commonWeb.destroy()
        }
    }

    override fun onFailed(code: Long, msg: String?) {
        GoLog.log(">>>", "code：$code")
        GoLog.log(">>>", "msg：$msg")
    }

    override fun onFinish() {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    override fun onGetUpdateInfoSuccess(data: ReleaseNotesEntity?) {
        GoLog.log(">>>", "获取更新信息成功")
        data?.let {
            // The instruction text goes through HtmlUtils.buildHtmlDocument before loading; a null
            // result leaves the web view as it was.
            commonWeb.loadDataWithBaseURL(null, HtmlUtils.buildHtmlDocument(data.versionInstruction), "text/html", "UTF-8", null)
        }
    }

    override fun showEmptyView(show: Boolean) {
    }

    override fun setEnableLoadmore(enable: Boolean) {
    }

    override fun showMessage(message: String) {
    }

    companion object {
        private const val titleKey = "title"
        private const val versionCodeKey = "versionCode"
        private const val contentKey = "content"

        /**
         * A null context returns without starting anything; all three extras are read back under
         * the same keys in initVariables.
         */
        fun start(context: Context?, versionNum: String, versionCode: Int, content: String) {
            if (context == null) return
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(titleKey, versionNum)
            intent.putExtra(versionCodeKey, versionCode)
            intent.putExtra(contentKey, content)
            context.startActivity(intent)
        }
    }
}
