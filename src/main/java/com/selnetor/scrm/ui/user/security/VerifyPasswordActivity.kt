/*
 * One screen handles several steps of changing or binding an email or phone number, chosen by the
 * integer "type" extra. Types -2 to 1 ask for the account password and send it to
 * VerifyPasswordPresenter. When the presenter reports success, the activity closes and reopens
 * itself with the matching entry type. Types 2 to 5 take the new email or phone number, check its
 * format and open GetCodeActivity. The Next button is enabled only while the field has text, and
 * any error shown on til_verify is cleared on each edit.
 */
package com.selnetor.scrm.ui.user.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod

import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.RegexUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.forget.AuthCodeBaseActivity
import com.selnetor.scrm.ui.user.forget.GetCodeActivity
import com.selnetor.scrm.utils.DisplayUtils
import kotlinx.android.synthetic.main.activity_user_verifypassword.*

class VerifyPasswordActivity : CrmBaseActivity<BasePresenter<*>>(), TextWatcher, VerifyPasswordView {
    override fun initVariables() {
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    //页面类型，决定标题、提示和下一步的操作
    private val type: Int by lazy {
        // Falls back to 1, the phone-change password step, when the extra is missing.
        intent.getIntExtra("type", 1)
    }

    // Falls back to a new User when there is no global user, so the reads of email and mobile in
    // initViews never dereference null.
    private val user by lazy { GlobalVariables.getInstance().user ?: User() }

    override fun initViews(savedInstanceState: Bundle?) {
        // Set before the when, so a type with no branch below, such as -2, keeps this label and
        // the layout's default title and hint.
        tv_change_name.setText(R.string.phoneEmailActivity_tv_bindEmail)
        when (type) {
            -1 -> {
                supportActionBar?.setTitle(R.string.phoneEmailActivity_btn_bind)
                tv_change_name.setText(R.string.phoneEmailActivity_tv_bindEmail)
                til_verify.hint = getString(R.string.VerifyPasswordActivity_et_passwordHint)
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnNext)
            }
            0 -> {
                supportActionBar?.setTitle(R.string.EmailOrPhoneActivity_tv_changeEmailText)
                tv_change_name.setText(R.string.VerifyPasswordActivity_tv_emailTitle)
                til_verify.hint = getString(R.string.VerifyPasswordActivity_et_passwordHint)
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnNext)
            }
            1 -> {
                supportActionBar?.setTitle(R.string.EmailOrPhoneActivity_tv_changePhoneText)
                tv_change_name.setText(R.string.VerifyPasswordActivity_tv_phoneTitle)
                til_verify.hint = getString(R.string.VerifyPasswordActivity_et_passwordHint)
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnNext)
            }
            2 -> {
                supportActionBar?.setTitle(R.string.EmailOrPhoneActivity_tv_changeEmailText)
                tv_change_name.text = String.format(getString(R.string.VerifyPasswordActivity_tv_emailNewTitle), user.email)
                til_verify.hint = getString(R.string.VerifyPasswordActivity_et_emailNewHint)
                // The field shows what the user types, since this step takes an email address
                // rather than a password.
                et_verifyPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnGetCode)
            }
            3 -> {
                supportActionBar?.setTitle(R.string.EmailOrPhoneActivity_tv_changePhoneText)
                tv_change_name.text = String.format(getString(R.string.VerifyPasswordActivity_tv_phoneNewTitle), if (TextUtils.isEmpty(user.mobile)) getString(R.string.text_null) else user.mobile)
                // "11" fills the hint's placeholder and matches the 11-character LengthFilter
                // applied two lines below.
                til_verify.hint = String.format(getString(R.string.VerifyPasswordActivity_et_phoneNewHint), "11")
                et_verifyPassword.setInputType(InputType.TYPE_CLASS_NUMBER)
                et_verifyPassword.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnGetCode)
            }
            4 -> {
                supportActionBar?.setTitle(R.string.phoneEmailActivity_btn_bind)
                tv_change_name.setText(R.string.phoneEmailActivity_tv_bindNewEmail)
                til_verify.hint = getString(R.string.phoneEmailActivity_hint_bindNewEmail)
                et_verifyPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnGetCode)
            }
            5 -> {
                supportActionBar?.setTitle(R.string.phoneEmailActivity_btn_bind_phone)
                tv_change_name.setText(R.string.phoneEmailActivity_tv_bindNewPhone)
                til_verify.hint = getString(R.string.phoneEmailActivity_hint_bindNewPhone)
                et_verifyPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                btn_verifyNext.setText(R.string.VerifyPasswordActivity_btnGetCode)
            }
        }
        et_verifyPassword.addTextChangedListener(this)
        // Stays disabled until onTextChanged sees at least one character.
        btn_verifyNext.isEnabled = false
        btn_verifyNext.setOnClickListener { submit() }
    }

    // The presenter gets this activity as its VerifyPasswordView. submit casts mPresenter back to
    // VerifyPasswordPresenter, so createPresenter must keep returning this type.
    protected fun newPresenter(): VerifyPasswordPresenter {
        return VerifyPasswordPresenter(this)
    }

    override fun initContentView(): Int {
        return R.layout.activity_user_verifypassword
    }

    override fun showMessage(message: String) {

    }

    // Maps each password step to its entry step: -2 to 5, -1 to 4, 0 to 2 and 1 to 3. For example,
    // type 0 finishes and starts type 2, the new-email step. finish() runs first, so the password
    // screen does not stay behind the new one. Entry types do nothing here.
    override fun onVerifyPasswordSuccess(successMsg: String) {
        GoLog.debug(">>>", successMsg)
        when (type) {
            -2 -> {
                finish()
                start(this, 5)
            }
            -1 -> {
                finish()
                start(this, 4)
            }
            0 -> {
                finish()
                start(this, 2)
            }
            1 -> {
                finish()
                start(this, 3)
            }
            else -> {
            }
        }
    }

    override fun onVerifyPasswordFailed(code: Long, failedMsg: String?) {
        // For this one error code only, DisplayUtils toggles the password field's visibility
        // before any message is shown.
        if (code == 1005001006L) {
            DisplayUtils.togglePasswordVisibility(true, et_verifyPassword, til_verify)
        }
        //处理错误信息
        if (!failedMsg.isNullOrEmpty()) {
            ToastUtils.show(this, failedMsg)
        }
    }

    private fun submit() {
        //判断输入的内容是否符合要求，不符合则提示错误
        val password = et_verifyPassword.text.toString()
        // Types -2 to 1 verify the password through the presenter. Types 2 to 5 treat the same
        // text as an email or phone number.
        when (type) {
            -2,
            -1,
            0,
            1 -> {
                // The button is already disabled on empty text, but this check still shows an
                // inline error instead of sending an empty password.
                if (TextUtils.isEmpty(password)) {
                    til_verify.error = getString(R.string.text_input_password)
                } else {
                    (mPresenter as VerifyPasswordPresenter).verifyPassword(password)
                }
            }
            2 -> {
                requestEmailCode(password, false)
            }
            3 -> {
                requestPhoneCode(password, false)
            }
            4 -> {
                requestEmailCode(password, true)
            }
            5 -> {
                requestPhoneCode(password, true)
            }
        }
    }

    /**
     * 绑定邮箱//发送邮箱验证码//更改邮箱
     */
    private fun requestEmailCode(email: String, forBind: Boolean) {
        // An address that passes the format check opens the code screen. forBind picks the code
        // type, so type 4 gives TYPE_SETTING_BIND_EMAIL and type 2 gives TYPE_SETTING_EMAIL. This
        // activity is not finished, so going back returns to it.
        if (RegexUtils.isEmail(email)) {
            //请求验证码
            GetCodeActivity.start(this, if (forBind) AuthCodeBaseActivity.TYPE_SETTING_BIND_EMAIL else AuthCodeBaseActivity.TYPE_SETTING_EMAIL, email)
            GoLog.debug(">>>", email)
        } else {
            til_verify.error = getString(R.string.text_input_email)
        }
    }

    /**
     * 发送手机验证码//绑定手机//更改手机
     */
    private fun requestPhoneCode(phone: String, forBind: Boolean) {
        // Same flow as requestEmailCode but checked with RegexUtils.isMobile. Type 5 gives
        // TYPE_SETTING_BIND_PHONE and type 3 gives TYPE_SETTING_PHONE.
        if (RegexUtils.isMobile(phone)) {
            //发送验证码
            GetCodeActivity.start(this, if (forBind) AuthCodeBaseActivity.TYPE_SETTING_BIND_PHONE else AuthCodeBaseActivity.TYPE_SETTING_PHONE, phone)
            GoLog.debug(">>>", phone)
        } else {
            til_verify.error = getString(R.string.text_input_phone)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Any edit clears the last validation or request error, and the button then tracks whether
        // the field is empty.
        til_verify.error = null
        btn_verifyNext.isEnabled = s.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }

    companion object {
        /**
         * The type is passed under the "type" key that the lazy type property reads.
         * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task instead of
         * stacking another.
         */
        fun start(context: Context, type: Int) {
            val starter = Intent(context, VerifyPasswordActivity::class.java)
            starter.putExtra("type", type)
            starter.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(starter)
        }
    }
}
