/*
 * Base activity for multi-step account flows that show one fragment at a time in R.id.fly_content
 * and add each step to the back stack. It keeps the user name, auth code and type code that
 * fragments read and write through the IType accessors. Subclasses set the type and implement
 * toNext to push the next step. Pressing back pops one step and refreshes the new top fragment's
 * title, or finishes the activity when only the first step remains.
 */
package com.selnetor.scrm.ui.user.forget

import android.support.v4.app.Fragment
import android.text.TextUtils

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.forget.setup.ChangeSuccessFragment
import com.selnetor.scrm.ui.user.forget.setup.GetCodeBaseFragment

abstract class AuthCodeBaseActivity<P : BasePresenter<*>> : CrmBaseActivity<P>(), IType {
    private var authCode: String = ""
    private var userName: String = ""
    /**
     * Holds one of the TYPE_ constants; requestType and getmType both read it, and setRequestType
     * and setmType both write it.
     */
    private var mType: Int = 0

    companion object {
        const val FROM_TYPE = "from_type"
        const val TYPE_SETTING_PHONE = 101
        const val TYPE_SETTING_EMAIL = 102
        const val TYPE_TRIAL_USER = 103
        const val TYPE_CHANGE_PASS = 104
        const val TYPE_FORGET_PASS = 105
        const val TYPE_SETTING_BIND_PHONE = 1011
        const val TYPE_SETTING_BIND_EMAIL = 1021

        const val NAME = "user_name"
    }

    override fun getAuthCode(): String {
        if (TextUtils.isEmpty(authCode))
            authCode = ""
        return authCode
    }

    override fun getUserName(): String {
        if (TextUtils.isEmpty(userName))
            userName = ""
        return userName
    }

    override fun setUserName(string: String) {
        userName = string
    }

    override fun setAuthCode(string: String) {
        authCode = string
    }

    protected val requestType: Int get() = mType

    protected fun setRequestType(requestType: Int) {
        this.mType = requestType
    }

    /**
     * Every step goes onto the back stack, so backStackEntryCount equals the number of steps
     * shown, and subclasses rely on that count to choose the next step.
     */
    protected fun replaceFragment(fragment: Fragment) {
        ActivityUtils.addFragmentToBackStack(supportFragmentManager, fragment, R.id.fly_content, null)
    }

    /**
     *  设置主标题
     */
    override fun setTitleName(name: String) {

        // A blank name leaves the current toolbar title unchanged.
        if (!TextUtils.isEmpty(name)) {
            mToolbar?.title = name
        }
    }

    override fun getmType(): Int = mType

    fun setmType(type: Int) {
        mType = type
    }

    override fun initContentView(): Int {
        return R.layout.activity_forget
    }

    /**
     * The default only finishes and ignores toLogin; subclasses can override it to open another
     * screen first.
     */
    override fun jumpBack(toLogin: Boolean) {
        finish()
    }

    /**
     * Example: with one entry, back finishes the activity; with three entries it pops to the
     * second step and calls updateTitle on it.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        if (count < 2) {
            jumpBack(false)
        } else {
            // 修改密码跳转
            if (supportFragmentManager.findFragmentById(R.id.fly_content) is ChangeSuccessFragment) {
                jumpBack(false)
            }
            supportFragmentManager.popBackStackImmediate()
            // This cast requires that the fragment under the popped one is a GetCodeBaseFragment;
            // any other type throws ClassCastException.
            val fragment = supportFragmentManager.findFragmentById(R.id.fly_content)
            (fragment as GetCodeBaseFragment<*>).updateTitle()
        }

    }

    /**
     * 下一步
     */
    abstract override fun toNext()

    override fun showChattingButton(): Boolean {
        return false
    }
}
