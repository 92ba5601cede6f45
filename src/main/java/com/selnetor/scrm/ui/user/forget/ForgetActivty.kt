/*
 * Runs a password change or reset as a sequence of fragments: InputNameFragment, SendCodeFragment
 * and SetPassWordFragment, then either ChangeSuccessFragment or a return to login. A user name in
 * the intent fills in the name and selects TYPE_CHANGE_PASS. Without one, TYPE_FORGET_PASS is
 * selected. No presenter is created.
 */
package com.selnetor.scrm.ui.user.forget

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.login.LoginActivity
import com.selnetor.scrm.ui.user.forget.setup.ChangeSuccessFragment
import com.selnetor.scrm.ui.user.forget.setup.InputNameFragment
import com.selnetor.scrm.ui.user.forget.setup.SendCodeFragment
import com.selnetor.scrm.ui.user.forget.setup.SetPassWordFragment

class ForgetActivty : AuthCodeBaseActivity<BasePresenter<*>>() {

    companion object {
        const val USER_NAME = "user_name"
        private const val STEP_LIMIT = 4
    }

    override fun initVariables() {
        val currentName = intent.getStringExtra(USER_NAME)
        if (!TextUtils.isEmpty(currentName)) {
            setUserName(currentName)
            setmType(TYPE_CHANGE_PASS)
        } else {
            setmType(TYPE_FORGET_PASS)
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initViews(savedInstanceState: Bundle?) {
        replaceFragment(InputNameFragment())
    }

    override fun loadData(savedInstanceState: Bundle?) {}

    /**
     * The next step depends on the back stack depth: 1 leads to SendCodeFragment, 2 to
     * SetPassWordFragment and 3 to the final step; any other depth does nothing.
     */
    override fun toNext() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        when (backStackCount) {
            1 -> replaceFragment(SendCodeFragment())
            2 -> replaceFragment(SetPassWordFragment())
            3 -> {
                // 如果是修改密码的步骤要退出重新登录
                if (requestType == TYPE_CHANGE_PASS) {
                    ToastUtils.show(this, R.string.reset_pass_relogin)
                    jumpBack(true)
                } else
                    replaceFragment(ChangeSuccessFragment())
            }
        }
    }

    override fun jumpBack(toLogin: Boolean) {
        // With toLogin true, LoginActivity starts before this activity finishes; with false, the
        // activity only finishes.
        if (toLogin) startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}
