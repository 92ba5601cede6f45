/*
 * Provides the shared login-screen behaviour that concrete login activities extend, acting as the
 * view for LoginPresenter. Saved credentials are read from SPUtils in initVariables and returned
 * to the presenter through getUserName and getPaw, and lifecycle calls are forwarded to it. The
 * presenter then drives the outcome. On success, loginSuccess saves the name and avatar and
 * switches the local database and language, and the navigation methods open home, company
 * selection or password reset. On failure, loginFail turns error codes into toasts.
 */
package com.selnetor.scrm.ui.login

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.ui.SPUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.SelnetorDb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.CompanyEntity
import com.selnetor.scrm.service.SyncService
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.home.HomeActivity
import com.selnetor.scrm.ui.login.reset.ResetPwdActivity
import com.selnetor.scrm.utils.ParseUtils
import com.selnetor.scrm.utils.language.MultiLanguageUtil

abstract class AbstractLoginActivity : CrmBaseActivity<LoginPresenter>(),
        LoginView {

    /**
     * Passed to onPwdError when the password-error code arrives, so a subclass can react
     * differently when the password came from the cache.
     */
    var isCachePwd: Boolean = false
    var isCheckSavePwd: Boolean = false
    /**
     * Both fields are lateinit, so getUserName and getPaw throw
     * UninitializedPropertyAccessException if called before initVariables has filled them.
     */
    protected lateinit var mUserName: String
    protected lateinit var mPassword: String

    companion object {
        const val SP_REMEMBER_PASS = "sp_remember_pass"
        const val SP_USER_NAME = "sp_user_name"
        const val SP_USER_PASS = "sp_user_pass"
        const val USER_COMPANY = "user_company"
        const val USER_NAME = "user_name"
        const val INTERCEPT_LOGIN = "intercept_login"
        const val SP_TAIL_USER_HEAD = "_userHead"
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.onPause()
    }

    override fun initVariables() {
        mUserName = (SPUtils.getInstance().getString(SP_USER_NAME))
        mPassword = (SPUtils.getInstance().getString(SP_USER_PASS))
    }

    override fun getUserName(): String {
        return mUserName
    }

    override fun getPaw(): String {
        return mPassword
    }

    /**
     * Does nothing here; subclasses override it to react when login fails with the password-error
     * code.
     */
    open fun onPwdError(cachePwd: Boolean) {}

    open fun setToken(token: String?) {
        GlobalVariables.getInstance().setToken(token)
    }

    override fun loginSuccess(userId: Long?, name: String?, header: String?, language: String?) {
        GoLog.debug("sync", "KEEP USER NAME")
        if (name != null) {
            SPUtils.getInstance().put(SP_USER_NAME, name)
        }
        GoLog.debug("sync", "KEEP USER HEADER")
        if (header != null) {
            // The avatar key is the name followed by SP_TAIL_USER_HEAD, so the name "amy" gives
            // "amy_userHead" and each saved account keeps its own header.
            SPUtils.getInstance().put(name + SP_TAIL_USER_HEAD, header)
        }
        GoLog.debug("sync", "CHANGE USER DB")
        // Unlike the name, header and language steps, this step has no null check and runs on
        // every success.
        SelnetorDb.switchUser(userId)
        GoLog.debug("sync", "CHANGE LANGUAGE")
        if (language != null) {
            MultiLanguageUtil.requireInstance().setLanguageByName(language)
        }
    }

    override fun loginFail(code: Long, message: String?) {
        // Only the password-error code reaches onPwdError. Two other codes show fixed string
        // resources, one is only logged with no toast, and every other code toasts the server
        // message.
        when {
            code == 1005001006L -> {
                onPwdError(isCachePwd)
                ToastUtils.showShort(this, message.toString())
            }
            code == -1000L -> ToastUtils.showShort(this, R.string.im_login_failed)
            code == 1001000001L -> ToastUtils.showShort(this, R.string.loginActivity_sync_fail)
            code == 1005304010L -> GoLog.debug("do nothing")
            else -> ToastUtils.showShort(this, message.toString())
        }
    }

    override fun jumpToHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the login screen, so pressing back on home does not return to it.
        finish()
    }

    /**
     * The parameters shadow the fields of the same names, so the values the presenter passes, not
     * the saved ones, are sent as extras.
     */
    override fun chooseCompany(companyList: String?, mUserName: String, mPassword: String) {
        val intent = Intent(this, ChooseCompanyActivity::class.java)
        intent.putExtra("companyList", companyList)
        intent.putExtra(USER_NAME, mUserName)
        intent.putExtra("user_pass", mPassword)
        startActivity(intent)
        finish()
    }

    override fun showChattingButton(): Boolean {
        return false
    }

    override fun startSync() {
        startService(Intent(this, SyncService::class.java))
    }

    override fun showLoginDialog() {
        showLoading(getString(R.string.loginActivity_loading_login))
    }

    open fun showGetUser() {
        // Posting to the main looper lets this be called from a background thread while the dialog
        // is still shown on the UI thread.
        Handler(Looper.getMainLooper()).post { showLoading(getString(R.string.loginActivity_loading_user_info)) }
    }

    override fun showSyncing() {
        showLoading(getString(R.string.loginActivity_loading_sync))
    }

    override fun resetPassword(companyInfo: String?, userName: String) {
        val intent = Intent(this, ResetPwdActivity::class.java)
        // If companyInfo parses as a CompanyEntity, its companyId is sent as a string, and the !!
        // throws if that id is null. If parsing yields null, the raw companyInfo string is
        // forwarded unchanged.
        @Suppress("NAME_SHADOWING") val companyInfo = ParseUtils.fromJson(companyInfo, CompanyEntity::class.java)
                ?.run { companyId!!.toString() } ?: companyInfo
        intent.putExtra(USER_COMPANY, companyInfo)
        intent.putExtra(USER_NAME, userName)
        startActivity(intent)
    }

    override fun showMessage(message: String) {
        ToastUtils.showShort(this, message)
    }

}
