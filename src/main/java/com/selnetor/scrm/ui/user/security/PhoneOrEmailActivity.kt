/*
 * Shows the signed-in user's email or phone binding and starts the flow to change or bind it. The
 * start helper puts an int "mType" extra, initVariables reads it into type, and initViews uses
 * type to pick the title, icon and texts. initViews relies on type having been read already. The
 * button passes the same type on to VerifyPasswordActivity.
 */
package com.selnetor.scrm.ui.user.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_user_phoneoremail.*

/**
 * 绑定邮箱和手机
 */
class PhoneOrEmailActivity : CrmBaseActivity<BasePresenter<*>>() {

    // Falls back to an empty User when none is held globally, so the getEmail and getMobile calls
    // below always have a receiver.
    private val user: User by lazy {
        GlobalVariables.getInstance().user ?: User()
    }

    // Holds one of the four companion constants. Any other value falls through to the empty else
    // branch, leaving the layout's own texts, but the button still forwards it.
    private var type: Int = 0

    override fun initViews(bundle: Bundle?) {

        // Only the two email cases get the email title. Every other value, including unknown ones,
        // gets the phone title.
        if (type == CHANGE_EMAIL || BIND_EMAIL == type) {
            supportActionBar?.setTitle(R.string.AccountSecurity_stv_email)
        } else {
            supportActionBar?.setTitle(R.string.AccountSecurity_stv_loginPhoneNum)
        }
        when (type) {
            CHANGE_EMAIL -> {
                iv_email_phoneLogo.setImageResource(R.drawable.email)
                tv_email_phoneBind.text = String.format(
                    getString(R.string.EmailOrPhoneActivity_tv_bindEmailText),
                    user.getEmail()
                )
                btn_email_phoneChange.setText(R.string.EmailOrPhoneActivity_tv_changeEmailText)
                tv_email_phoneNotice.setText(R.string.EmailOrPhoneActivity_tv_noticeEmailText)
            }
            CHANGE_PHONE -> {
                iv_email_phoneLogo.setImageResource(R.drawable.icon_phone)
                // An empty or null mobile shows the text_null placeholder instead of a blank; the
                // email case above formats getEmail as it is.
                tv_email_phoneBind.text = String.format(
                    getString(R.string.EmailOrPhoneActivity_tv_bindPhoneText),
                    if (TextUtils.isEmpty(user.getMobile())) getString(R.string.text_null) else user.getMobile()
                )
                btn_email_phoneChange.setText(R.string.EmailOrPhoneActivity_tv_changePhoneText)
                tv_email_phoneNotice.setText(R.string.EmailOrPhoneActivity_tv_noticePhoneText)
            }
            BIND_EMAIL -> {
                iv_email_phoneLogo.setImageResource(R.drawable.email)
                tv_email_phoneBind.setText(R.string.phoneEmailActivity_unbind)
                btn_email_phoneChange.setText(R.string.phoneEmailActivity_btn_bind)
                tv_email_phoneNotice.setText(R.string.EmailOrPhoneActivity_tv_noticeEmailText)
            }
            BIND_PHONE -> {
                iv_email_phoneLogo.setImageResource(R.drawable.icon_phone)
                tv_email_phoneBind.setText(R.string.phoneEmailActivity_unbindPhone)
                btn_email_phoneChange.setText(R.string.phoneEmailActivity_btn_bind_phone)
                tv_email_phoneNotice.setText(R.string.EmailOrPhoneActivity_tv_noticePhoneText)
            }
            else -> {
            }
        }
        btn_email_phoneChange.setOnClickListener {
            VerifyPasswordActivity.start(this@PhoneOrEmailActivity, type)
        }
    }

    override fun initVariables() {
        if (intent != null) {
            // A missing extra defaults to CHANGE_PHONE, so an intent without "mType" opens the
            // phone change screen.
            type = intent.getIntExtra("mType", CHANGE_PHONE)
        }
    }

    override fun loadData(bundle: Bundle?) {

    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    override fun initContentView(): Int {
        return R.layout.activity_user_phoneoremail
    }

    companion object {
        /**
         * Non-negative values mean a value is already bound and can be changed; negative values
         * mean nothing is bound yet.
         */
        const val CHANGE_EMAIL = 0
        const val CHANGE_PHONE = 1
        const val BIND_EMAIL = -1
        const val BIND_PHONE = -2
        fun start(context: Context, type: Int) {
            val intent = Intent(context, PhoneOrEmailActivity::class.java)
            intent.putExtra("mType", type)
            // With CLEAR_TOP, activities above an existing instance of this screen in the task are
            // removed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
