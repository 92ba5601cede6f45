/*
 * Account security screen with phone, email and change-password rows. Clicks on the phone and
 * email rows open PhoneOrEmailActivity in bind mode when that field is empty and in change mode
 * otherwise. The password row opens ForgetActivty with the user's mobile. There is no presenter
 * and no data loading, so all behaviour lives in the click handling.
 */
package com.selnetor.scrm.ui.user.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.forget.ForgetActivty
import kotlinx.android.synthetic.main.activity_user_accountsecurity.*

class AccountSecurityActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener {

    // Resolved once, on first access: the global user, or a new empty User if there is none. Later
    // changes to the global user are not seen by the phone and email rows, while the password row
    // reads the global user on every click.
    private val userLazy = lazy { if (GlobalVariables.getInstance().user == null) User() else GlobalVariables.getInstance().user }
    override fun initVariables() {

    }

    companion object {
        /**
         * Launches the screen from any Context.
         */
        fun start(context: Context) {
            val intent = Intent(context,AccountSecurityActivity::class.java)
            context.startActivity(intent)
        }

        const val TYPE_TRIAL_USER = 103
        /**
         * 密码修改
         */
        const val TYPE_CHANGE_PASS = 104
        /**
         * 忘记密码
         */
        const val TYPE_FORGET_PASS = 105
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent; the listeners are then
        // bound again.
        setIntent(intent)
        initVariables()
        bindClickListeners()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        stv_phoneNum.setOnClickListener(this)
        stv_email.setOnClickListener(this)
        stv_changePassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.stv_email -> {
                val user = user
                // TextUtils.isEmpty treats null and "" the same, so both lead to bind mode.
                if (TextUtils.isEmpty(user.email)) {
                    PhoneOrEmailActivity.start(this, PhoneOrEmailActivity.BIND_EMAIL)
                } else {
                    PhoneOrEmailActivity.start(this, PhoneOrEmailActivity.CHANGE_EMAIL)
                }
            }
            R.id.stv_phoneNum -> {
                val user = user
                if (TextUtils.isEmpty(user.mobile)) {
                    PhoneOrEmailActivity.start(this, PhoneOrEmailActivity.BIND_PHONE)
                } else {
                    PhoneOrEmailActivity.start(this, PhoneOrEmailActivity.CHANGE_PHONE)
                }
            }
            R.id.stv_changePassword -> {
                val intent = Intent(this, ForgetActivty::class.java)
                // Reads the global user directly, falling back to an empty User, and sends its
                // mobile as "user_name".
                val user = GlobalVariables.getInstance().user ?: User()
                intent.putExtra("user_name", user.mobile)
                startActivity(intent)
            }
        }
    }

    // Delegates to userLazy, so every read returns the same cached instance.
    private val user: User
        get() {
            return userLazy.value
        }

    override fun initContentView() = R.layout.activity_user_accountsecurity

    override fun loadData(savedInstanceState: Bundle?) {

    }

    // This screen has no presenter, so null is returned.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
