/*
 * First step of the flow: it collects a mobile number, checks it, and asks AuthPresenter to send a
 * code. A success callback, or one particular error code, saves the number as the shared user name
 * and advances through the host's toNext. The type picks the layout and the title. The submit
 * button is enabled only while the field has text. A name handed in from the host fills the field
 * and makes it non-focusable.
 */
package com.selnetor.scrm.ui.user.forget.setup

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.RegexUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.widgets.ClearAbleEditText
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.user.forget.AuthCodeBaseActivity
import com.selnetor.scrm.ui.user.forget.AuthPresenter
import com.selnetor.scrm.ui.user.forget.AuthView

/**
 *  描述: 输入用户名页面
 */
class InputNameFragment : GetCodeBaseFragment<BasePresenter<*>>(), AuthView {
    lateinit var mEtName: ClearAbleEditText
    lateinit var mTilName: TextInputLayout
    lateinit var mBtnSubmit: Button
    lateinit var tvTitle: TextView
    private var phone: String? = null



    /**
     * getType reads the host set in onAttach, so this must not run before the fragment is
     * attached.
     */
    override fun initContentView(): Int =
            if (getType() != AuthCodeBaseActivity.TYPE_TRIAL_USER) R.layout.fragment_input_name else R.layout.fragment_input_name_trial

    override fun initVariables() {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(v: View) {
        mEtName = v.findViewById(R.id.et_name)
        mTilName = v.findViewById(R.id.til_name)
        tvTitle = v.findViewById(R.id.tv_title)
        mBtnSubmit = v.findViewById(R.id.btn_code)
        mEtName.setText(getUserName())
        // With a prefilled name the step can go on straight away, and the field cannot take focus
        // for editing.
        if (TextUtils.isEmpty(getUserName())) {
            mBtnSubmit.isEnabled = false
        } else {
            mBtnSubmit.isEnabled = true//如果是绑定获取步骤进入的,也可以进行跳转到下一步
            mEtName.isFocusable = false
        }
        // Touching the field clears any error; returning false lets the touch go on to normal
        // handling.
        mEtName.setOnTouchListener { v, event -> mTilName.error = null; false }
        mEtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Runs after each edit, so the button follows the field: empty text disables it, any
            // text enables it.
            override fun afterTextChanged(s: Editable) {
                val currentPhone = mEtName.text.toString()
                if (TextUtils.isEmpty(currentPhone)) {
                    mBtnSubmit.isEnabled = false
                } else {
                    mBtnSubmit.isEnabled = true
                }
            }
        })

        mBtnSubmit.setOnClickListener { submit() }
    }

    override fun getTitle(): String {
        // Types other than the three listed get a single space as their title.
        return when (getType()) {
            AuthCodeBaseActivity.TYPE_CHANGE_PASS ->
                getString(R.string.inputname_fragment_change_pass)
            AuthCodeBaseActivity.TYPE_FORGET_PASS -> context!!.getString(R.string.inputname_fragment_name)
            AuthCodeBaseActivity.TYPE_TRIAL_USER -> context!!.getString(R.string.inputname_fragment_name_trial)
            else -> " "
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }


    override fun onFragmentFirstVisible() {

    }

    /**
     * submit casts mPresenter to AuthPresenter, so an override of createAuthPresenter still has to
     * return an AuthPresenter, which its return type enforces.
     */
    public override fun createPresenter(): BasePresenter<*>? = createAuthPresenter()

    protected open fun createAuthPresenter(): AuthPresenter = AuthPresenter(this)

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 提交检查合法性
     */
    fun submit() {
        mTilName.error = null
        phone = mEtName.text.toString()

        var cancel = false
        var focusView: View? = null
        //验证手机号
        if (TextUtils.isEmpty(phone)) {
            mTilName.error = getString(R.string.loginActivity_et_error_invalid_phone)
            focusView = mEtName
            cancel = true
        } else if (!isValidPhone(phone)) {
            mTilName.error = getString(R.string.loginActivity_et_error_invalid_phone)
            focusView = mEtName
            cancel = true
        }
        // focusView is always set in a branch that sets cancel, so it is non-null here.
        if (cancel) {
            focusView!!.requestFocus()
        } else {
            (mPresenter as AuthPresenter).sendCode(phone)
        }
    }

    override fun showMessage(message: String) {
    }

    override fun onRequestFailed(code: Long, message: String?) {
        // Failed requests go to this class's onError, which may still advance the flow.
        onError(code, message)
    }

    override fun onRequestSuccess(emptyEntity: EmptyEntity?) {
        //验证码发送成功就进入下一个页面
        saveNameAndNext()
    }

    /**
     * Replaces the base behavior: the message is always toasted, then the code decides whether the
     * flow advances.
     */
    override fun onError(code: Long, errorMessage: String?) {
        if (errorMessage != null) {
            ToastUtils.show(mActivity, errorMessage)
        }
        // For this one code the flow goes on as if the code had been sent; any other code is only
        // logged.
        if (code == 1005303109L) {  //该错误码时也直接进入下一个页面
            saveNameAndNext()
        } else {
            GoLog.error(errorMessage)
        }
    }

    /**
     * 保存用户名并且转化到下一个页面
     */
    private fun saveNameAndNext() {
        // phone is set in submit before the request is sent, so it is filled when either callback
        // runs.
        setUserName(phone!!)
        toNext()
    }

    /**
     * 判断是否为合法的手机号
     *
     * @param number 手机号
     * @return 是/不是
     */
    private fun isValidPhone(number: String?): Boolean {
        // Empty input returns false without running the regex.
        var isValid = false
        if (!TextUtils.isEmpty(number)) {
            isValid = RegexUtils.isMobile(number)
        }
        return isValid
    }
}
