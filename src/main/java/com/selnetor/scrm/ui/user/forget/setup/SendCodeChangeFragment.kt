/*
 * Changes or binds the user's phone number or email. It sends a verification code to the value
 * from getUserName() and submits that value together with the typed code as the new contact.
 * initViews maps getType() to a request type and a display label. loadData first runs the base
 * setup (SMS permission, code auto-fill) and then requests a code at once. When the server accepts
 * the change, the code is stored, the cached global user gets the new phone or email, and the flow
 * moves on with toNext().
 */
package com.selnetor.scrm.ui.user.forget.setup

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.user.forget.AuthCodeBaseActivity
import com.selnetor.scrm.ui.user.forget.AuthPresenter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_send_code.*

/**
 * 文件描述：更换或绑定手机号、邮箱  通过手机或邮箱发送验证码
 */

class SendCodeChangeFragment : SendCodeFragment() {
    // Set only in initViews, and only for the four TYPE_SETTING_* cases. It is lateinit, so
    // requestCode or changeContact running before it is assigned throws
    // UninitializedPropertyAccessException.
    private lateinit var mRequestType: String

    // The localized word for phone or email. It stays empty for any other type and fills both the
    // tips text and the success toast.
    var typeLabel: String = ""
        private set

    // Unlike the base class, a code is sent as soon as data loads, with no tap needed on tv_code.
    override fun loadData(bundle: Bundle?) {
        super.loadData(bundle)
        requestCode()
    }

    override fun initViews(v: View) {
        // The bind and change variants of the same channel share one request type; only getTitle
        // tells them apart.
        when (getType()) {
            AuthCodeBaseActivity.TYPE_SETTING_BIND_PHONE, AuthCodeBaseActivity.TYPE_SETTING_PHONE -> {
                mRequestType = phoneType
                typeLabel = getString(R.string.phone)
            }
            AuthCodeBaseActivity.TYPE_SETTING_BIND_EMAIL, AuthCodeBaseActivity.TYPE_SETTING_EMAIL -> {
                mRequestType = emailType
                typeLabel = getString(R.string.email)
            }
        }
        tv_tips.text = getString(R.string.getcode_activity_tv_send_code_to_you, typeLabel)
        tv_name.text = getUserName()
        btn_next.setText(R.string.complete)
        // Any touch clears the previous validation error; returning false lets the EditText still
        // handle the touch.
        et_code.setOnTouchListener { _, _ ->
            til_code.error = null
            false
        }

        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                btn_next.isEnabled = s.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        if (getType() == AuthCodeBaseActivity.TYPE_TRIAL_USER) {
            btn_next.text = getString(R.string.sendcode_fragment_btn_next_trial)
        }
        // Next goes through submitChangeCode, so the code is sent together with the change request
        // rather than through the base verifyCode.
        btn_next.setOnClickListener { submitChangeCode() }

        // Resending uses the type-specific request, not the base sendCode.
        tv_code.setOnClickListener {
            requestCode()
        }
    }

    // Joins an action word and a channel with no separator. For example, TYPE_SETTING_EMAIL gives
    // the change string followed by the email string. Any other type gives an empty title.
    override fun getTitle(): String {
        var result = ""
        var child = ""
        when (getType()) {
            AuthCodeBaseActivity.TYPE_SETTING_BIND_PHONE -> {
                result = getString(R.string.binding)
                child = getString(R.string.phone)
            }
            AuthCodeBaseActivity.TYPE_SETTING_BIND_EMAIL -> {
                result = getString(R.string.binding)
                child = getString(R.string.email)
            }
            AuthCodeBaseActivity.TYPE_SETTING_PHONE -> {
                result = getString(R.string.change)
                child = getString(R.string.phone)
            }
            AuthCodeBaseActivity.TYPE_SETTING_EMAIL -> {
                result = getString(R.string.change)
                child = getString(R.string.email)
            }
        }
        return result + child
    }

    // Loading is shown before the call, and finish() hides it again. Failures go to the shared
    // onError.
    private fun changeContact(contact: String, code: String) {
        showLoading()
        (mPresenter as AuthPresenter).submitRequest(mRequestType, contact, code, object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(model: EmptyEntity) {
                setAuthCode(code)
                ToastUtils.show(activity, getString(R.string.change_pass_success, typeLabel))
                // The cached user is updated before toNext(), so later screens read the new
                // contact.
                updateUserContact(mRequestType, contact)
                toNext()
            }

            override fun onFail(code: Long, msg: String) {
                onError(code, msg)
            }

            override fun finish() {
                hideLoading()
            }
        })
    }

    // Edits the global user object in place and does nothing when there is no user. A type equal
    // to phoneType sets mobile; any other value sets email. The user is then assigned back and the
    // account is reported to Umeng as a profile sign-in.
    private fun updateUserContact(type: String, value: String) {
        GlobalVariables.getInstance().user?.run {
            if (phoneType == type) {
                mobile = value
            } else email = value
            GlobalVariables.getInstance().user = this
            MobclickAgent.onProfileSignIn(account)
        }
    }

    // An empty code shows the required-field error and moves focus back to the field. Otherwise
    // the getUserName() value is submitted as the contact.
    private fun submitChangeCode() {
        til_code.error = null
        val code = et_code.text.toString()
        var cancel = false
        if (TextUtils.isEmpty(code)) {
            til_code.error = getString(R.string.sendcode_fragment_et_field_required)
            cancel = true
        }

        if (cancel) {
            et_code.requestFocus()
        } else {
            changeContact(getUserName(), code)
        }
    }

    // On success this restarts the countdown on tv_code and attaches auto-fill to et_code again.
    private fun requestCode() {
        showLoading()
        (mPresenter as AuthPresenter).sendCodeWithType(mRequestType, getUserName(), object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(model: EmptyEntity) {
                startTimer()
                initAuthCode()
            }

            override fun onFail(code: Long, msg: String) {
                onError(code, msg)
            }

            override fun finish() {
                hideLoading()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Request-type codes passed to AuthPresenter. updateUserContact compares against phoneType to
    // choose the field to update.
    companion object {
        private var phoneType = "0"

        private var emailType = "1"
    }

}
