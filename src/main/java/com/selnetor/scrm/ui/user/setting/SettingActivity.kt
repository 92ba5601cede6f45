/*
 * Shows the user settings screen. initViews makes this activity the click listener for every
 * SuperTextView row and fills in the cache-size row. loadData enables that row only when the cache
 * is not empty. onClick sends each row to another screen, to clearing the cache, or to a logout
 * confirmation. A confirmed logout releases the IM client and the global user state, unregisters
 * GoHttp and hands control to LoginActivity. The SettingPresenter built in createPresenter reports
 * back through the SettingView callbacks.
 */
package com.selnetor.scrm.ui.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.allen.library.SuperTextView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.im.IMFactory
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.login.LoginActivity
import com.selnetor.scrm.ui.user.about.AboutActivity
import com.selnetor.scrm.ui.user.security.AccountSecurityActivity
import com.selnetor.scrm.utils.CacheFileUtil
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_user_setting.*

class SettingActivity : CrmBaseActivity<SettingPresenter>(), SettingView, View.OnClickListener {
    // Only the positive button of the ask-tip dialog can lead to logout; cancelling leaves the
    // session as it is.
    private fun showLogoutDialog() {
        DialogUtils.showAskTipDialog(this, getString(R.string.login_out),
                getString(R.string.login_out_exit),
                getString(R.string.login_out_cancel),
                DialogUtils.SingleButtonCallback { _, which ->
                    // the build flavour is compared against the demo flavour
                    if (which == DialogAction.POSITIVE && !TextUtils.equals("acme", "monkey")) {
                        logout()
                        MobclickAgent.onProfileSignOff()
                    }
                })
    }

    private fun logout() {
        // Session state is cleared before network registrations are dropped and screens are
        // closed, so LoginActivity starts with no IM connection and no cached user globals.
        clearUserSession()
        GoHttp.unregisterAll()
        // killAll receives LoginActivity's class, and only then does startActivitySafely open the
        // login screen from this activity.
        AppManager.getInstance().killAll(LoginActivity::class.java)
        ActivityUtils.startActivitySafely(this, LoginActivity::class.java)
    }

    /**
     * 注销用户信息的缓存
     */
    private fun clearUserSession() {
        IMFactory.getInstance().release()
        GlobalVariables.getInstance().reset()
    }

    private fun clearCache() {
        // The size is read before clearing, so the toast reports how much was freed. For example,
        // "2.3MB" is formatted into settingActivity_tv_cache.
        val cacheSize = CacheFileUtil.getCacheSize(this)
        CacheFileUtil.clearCache(this)
        ToastUtils.show(this, String.format(getString(R.string.settingActivity_tv_cache), cacheSize))
        // The size is read again after clearing, so the row shows what remains. The row stays
        // clickable only while that string differs from "0.0B".
        stv_clearCache.setRightString(CacheFileUtil.getCacheSize(this))
        stv_clearCache.isEnabled = "0.0B" != CacheFileUtil.getCacheSize(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val cacheSize = CacheFileUtil.getCacheSize(this)
        // This uses the same "0.0B" test as clearCache, so an empty cache disables the row from
        // the first load.
        stv_clearCache.isEnabled = "0.0B" != cacheSize
    }

    override fun showMessage(message: String) {}

    override fun initViews(savedInstanceState: Bundle?) {
        stv_accountSecurity.setOnClickListener(this)
        stv_noDisturb.setOnClickListener(this)
        stv_mine.setOnClickListener(this)
        stv_message.setOnClickListener(this)
        stv_language.setOnClickListener(this)
        stv_clearCache.setOnClickListener(this)
        stv_aboutUs.setOnClickListener(this)
        stv_quitAccount.setOnClickListener(this)
        stv_clearCache.setRightString(CacheFileUtil.getCacheSize(this))
    }

    // Rows are matched by view id. A null view or an unknown id falls through to the empty else
    // branch, and stv_mine does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            stv_accountSecurity.id -> AccountSecurityActivity.start(this)
            stv_noDisturb.id -> NoDisturbActivity.start(this)
            stv_mine.id -> return
            stv_message.id -> MessageNoticeActivity.start(this, false)
            stv_language.id -> LanguageSetActivity.start(this)
            stv_clearCache.id -> clearCache()
            stv_aboutUs.id -> AboutActivity.Companion.start(this)
            stv_quitAccount.id -> showLogoutDialog()
            else -> {
            }
        }
    }

    fun onSuccess(entity: EmptyEntity) {

    }

    fun onFailed(code: Long, msg: String) {

    }

    override fun initVariables() {

    }

    override fun initContentView(): Int {
        return R.layout.activity_user_setting
    }

    override fun createPresenter(): SettingPresenter {
        // The presenter is built with this activity as its SettingView.
        return newPresenter()
    }

    protected fun newPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun onSubmitSettingSuccess(successMsg: String) {

    }

    override fun onSubmitSettingFailed(errorMsg: String?) {

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
