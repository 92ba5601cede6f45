/*
 * Runs a step-by-step verification-code flow inside one activity by swapping fragments, with the
 * request type from the launch intent choosing the steps. The type picks the first fragment:
 * InputNameFragment for TYPE_TRIAL_USER, SendCodeChangeFragment for any other type. Each step
 * calls toNext when it is done, and toNext uses the back stack count to decide what comes next.
 * For trial users that is SendCodeFragment, then finishing with RESULT_OK. Other types leave for
 * the login page or the account security page. onNewIntent reruns the setup so a reused instance
 * starts again from the first step.
 */
package com.selnetor.scrm.ui.user.forget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.RegexUtils
import com.selnetor.goengine.utils.ui.SPUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.login.LoginActivity
import com.selnetor.scrm.ui.user.forget.setup.InputNameFragment
import com.selnetor.scrm.ui.user.forget.setup.SendCodeChangeFragment
import com.selnetor.scrm.ui.user.forget.setup.SendCodeFragment
import com.selnetor.scrm.ui.user.security.AccountSecurityActivity

/**
 * 描述: 验证码重置页面
 */
class GetCodeActivity : AuthCodeBaseActivity<BasePresenter<*>>() {
    private var userName: String? = null

    /**
     * setIntent must run before initVariables, because initVariables reads the activity's intent
     * property; without it the old type and user name would be used again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        initVariables()
        showFirstFragment()
        initData()
    }

    override fun initVariables() {
        val intent = intent
        if (intent != null) {
            // When "from_type" is missing the type defaults to TYPE_TRIAL_USER, so a plain launch
            // gets the trial flow.
            setRequestType(intent.getIntExtra("from_type", TYPE_TRIAL_USER))
            userName = intent.getStringExtra("user_name")
            setUserName(userName!!)
        }
    }


    /**
     * Returns null, so this activity has no presenter of its own and the fragments do the
     * requests.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initViews(bundle: Bundle?) {
        showFirstFragment()
    }

    /**
     * 初始化首先显示的页面
     */
    private fun showFirstFragment() {
        // Example: start(ctx, TYPE_TRIAL_USER, name) shows InputNameFragment; start(ctx,
        // TYPE_SETTING_PHONE, name) shows SendCodeChangeFragment.
        if (requestType == TYPE_TRIAL_USER) {
            replaceFragment(InputNameFragment())
        } else {
            replaceFragment(SendCodeChangeFragment())
        }
    }

    override fun loadData(bundle: Bundle?) {
        initData()
    }

    /**
     * 数据初始化
     */
    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Only the trial flow gets a title string here; every other type gets an empty title.
        if (requestType != TYPE_TRIAL_USER) {
            setTitleName("")

        } else {
            setTitleName(getString(R.string.getcode_activity_trial))
        }
    }

    /**
     * 根据保存的登录账号类型跳转到登录页或账号安全页
     */
    private fun jumpAfterLogin() {
        val spUtils = SPUtils.getInstance()
        // The saved account decides the target: if it is empty, the plain login page opens; if it
        // is a phone number, account security opens only for the phone setting types; otherwise
        // account security opens only for the email setting types.
        val spUserName = spUtils.get("sp_user_name") as CharSequence?
        if (TextUtils.isEmpty(spUserName)) {
            LoginActivity.startSelf(this)
            return
        }
        // Example: a saved phone number with TYPE_SETTING_EMAIL goes to login with userName,
        // because the email types are checked only in the non-phone branch.
        val checkPhone = RegexUtils.isPhone(spUserName)

        if (checkPhone) {
            if (requestType == TYPE_SETTING_PHONE || requestType == TYPE_SETTING_BIND_PHONE) {
                val intent = Intent(this, AccountSecurityActivity::class.java)
                startActivity(intent)
            } else {
                LoginActivity.startSelfAddUserName(this, userName)
            }
        } else {
            if (requestType == TYPE_SETTING_EMAIL || requestType == TYPE_SETTING_BIND_EMAIL) {
                val intent = Intent(this, AccountSecurityActivity::class.java)
                startActivity(intent)
            } else {
                LoginActivity.startSelfAddUserName(this, userName)
            }
        }
    }

    override fun toNext() {
        //回退栈中的fragment数量
        val number = supportFragmentManager.backStackEntryCount

        // Example: a trial user on InputNameFragment (one entry) moves to SendCodeFragment; when
        // that step calls toNext with two entries, the activity returns RESULT_OK and finishes.
        // Non-trial types with two entries do nothing here.
        if (number == 1) {
            when (requestType) {
                TYPE_TRIAL_USER -> replaceFragment(SendCodeFragment())
                else -> jumpAfterLogin()
            }
        } else if (number == 2) {
            //存在两个fragment,确定上一个fragment
            if (requestType == TYPE_TRIAL_USER) {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
    }

    companion object {
        /**
         * 启动该界面
         *
         * @param context  上下文
         * @param type     启动类型
         * @param userName 用户名
         */
        fun start(context: Context, type: Int, userName: String) {
            // The extra keys must match the ones initVariables reads.
            val intent = Intent(context, GetCodeActivity::class.java)
            intent.putExtra("from_type", type)
            intent.putExtra("user_name", userName)
            context.startActivity(intent)
        }
    }
}
