/*
 * Shows the app name and version and checks for a newer release through AboutPresenter, both
 * silently when the screen loads and again when the user taps the update row. The presenter
 * reports back through the AboutView callbacks onGetUpdateInfoSuccess, onFailed and hideLoading.
 * The showDialog flag decides whether a result only updates the new-version indicator or also
 * shows a toast or the update dialog. A download service stays bound from onCreate to onDestroy so
 * its binder can be handed to the update dialog.
 */
package com.selnetor.scrm.ui.user.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.utils.system.AppUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ReleaseNotesEntity
import com.selnetor.scrm.service.helper.DownLoadServiceHelper
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.UpdateUtil
import kotlinx.android.synthetic.main.activity_about.*
import java.util.Locale

/**
 * 关于
 */
class AboutActivity : CrmBaseActivity<AboutPresenter>(), AboutView {

    /**
     * Set to true only by a tap on the update row and cleared by the next result callback, so the
     * automatic check in loadData never shows a dialog or toast.
     */
    private var showDialog: Boolean = false
    /**
     * Its binder is what the update dialog receives, so it has to be bound before a result
     * arrives.
     */
    private val downLoadHelper by lazy {
        DownLoadServiceHelper(this, null)
    }

    override fun initVariables() {}

    override fun onFinish() {}

    override fun setEnableLoadmore(enable: Boolean) {
    }

    override fun showEmptyView(isEmpty: Boolean) {
    }

    override fun showMessage(message: String) {
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downLoadHelper.bindDownloadService()
    }

    override fun onDestroy() {
        // Unbinding comes before super.onDestroy so it pairs with the bind done after
        // super.onCreate.
        downLoadHelper.unbindDownloadService()
        super.onDestroy()
    }

    /**
     * This is the automatic check; showDialog is still false here, so a failure stays silent.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.checkUpdate(AppUtils.getAppVersionName(this))
    }

    override fun createPresenter(): AboutPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): AboutPresenter {
        return AboutPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val appInfo = AppUtils.getAppInfo()
        // For example, an app name "A" and version "2.1" give "AV2.1".
        app_version.text = String.format(Locale.getDefault(), "%s%s", getString(R.string.app_name) + "V", appInfo.versionName)

        stv_versionIntroduce.setOnClickListener {
            ReleaseNotesActivity.start(this@AboutActivity)
        }

        // The loading indicator started here is hidden by the presenter's finish callback.
        lLayout_update.setOnClickListener {
            showLoading()
            mPresenter.checkUpdate(AppUtils.getAppVersionName(this))
            showDialog = true
        }
    }

    /**
     * A null message shows no toast but still clears the flag.
     */
    override fun onFailed(code: Long, msg: String?) {
        if (showDialog) {
            if (msg != null) ToastUtils.showShort(this, msg)
            showDialog = false
        }
    }

    /**
     * The new-version marker is shown on every success, including the automatic check; info is
     * passed on even if null.
     */
    override fun onGetUpdateInfoSuccess(info: ReleaseNotesEntity?) {
        iv_newVersion.visibility = View.VISIBLE
        tv_update.setText(R.string.text_withNewVersion)
        if (showDialog) {
            UpdateUtil.showUpdateDialog(this, downLoadHelper.binder, info)
            showDialog = false
        }
    }

    override fun finish() {
        super.finish()
    }
}
