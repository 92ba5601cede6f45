/*
 * Shows the current user's avatar and name, and lets them confirm or cancel a QR-code login for
 * the scanned string that start passes in as the "code" extra. initVariables reads that extra. The
 * confirm button and the cancel paths hand it to ScanLoginPresenter, which reports back through
 * onScanLoginSuccess or onScanLoginFailed.
 */
package com.selnetor.scrm.ui.sell.scan.scanlogin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity
import com.selnetor.scrm.widgets.UserHead

/**
 * 功能描述：扫码登录
 */
class ScanLoginActivity : CrmBaseActivity<ScanLoginPresenter>(), ScanLoginView {
    /**
     * Falls back to an empty User when the global holds none, so the views below read that
     * object's default fields.
     */
    private val user: User by lazy {
        GlobalVariables.getInstance().run {
            GlobalVariables.getInstance().user ?: User()
        }
    }

    private var code: String? = null

    override fun createPresenter(): ScanLoginPresenter = newPresenter()

    override fun initViews(bundle: Bundle?) {
        findViewById<UserHead>(R.id.iv_scanPortrait).run {
            setHead(user.avatar, user.memberName, user.memberId)
        }

        // An empty member name shows the text_blank string instead.
        findViewById<TextView>(R.id.tv_scanUser).text =
                if (TextUtils.isEmpty(user.memberName)) getString(R.string.text_blank) else user.memberName

        // If no "code" extra arrived, tapping does nothing.
        findViewById<Button>(R.id.btn_scanLogin).setOnClickListener {
            code?.let {
                (mPresenter as ScanLoginPresenter).scanLogin(it)
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            cancelLogin()
        }
    }


    override fun initContentView(): Int = R.layout.activity_home_scanlogin

    override fun initVariables() {
        code = intent.getStringExtra("code")
        GoLog.log(">>>", code)
    }

    override fun loadData(bundle: Bundle?) {

    }

    protected fun newPresenter(): ScanLoginPresenter = ScanLoginPresenter(this)

    override fun showMessage(message: String) {

    }

    override fun onScanLoginSuccess() {
        ToastUtils.show(this, R.string.login_successful)
        finish()
    }

    /**
     * Only this one failure code reopens the scanner, and this screen stays open. Other failures
     * show nothing, since showMessage is empty.
     */
    override fun onScanLoginFailed(code: Long, message: String?) {
        if (code == 1005304061L) {
            ScanQRCodeActivity.start(this)
        }
    }

    /**
     * Sends the cancel request only when a code exists, then closes at once without waiting for
     * its result.
     */
    private fun cancelLogin() {
        code?.let { (mPresenter as ScanLoginPresenter).cancelScanLogin(it) }
        finish()
    }

    /**
     * Routing back through cancelLogin means leaving this way also sends the cancel request.
     */
    override fun onBackPressed() {
        cancelLogin()
    }

    companion object {
        /**
         * scanStr is stored under the "code" key, which initVariables reads back.
         */
        fun start(context: Context, scanStr: String) {
            val intent = Intent(context, ScanLoginActivity::class.java)
            intent.putExtra("code", scanStr)
            context.startActivity(intent)
        }
    }
}
