/*
 * Collects a new password and its confirmation, checks them, and sends a reset request through
 * AuthPresenter together with the user name, auth code and flow type taken from
 * GetCodeBaseFragment. initViews registers this fragment as the TextWatcher of both fields, so
 * onTextChanged can enable the commit button, and it checks the password when the new-password
 * field loses focus. Commit calls submit, which either marks the failing fields and moves focus to
 * one of them, or calls resetPassword. On success, resetPassword posts the returned company list
 * as a sticky EventBus event and then calls toNext. Most AuthView callbacks are empty here, and
 * request failures go to onError.
 */
package com.selnetor.scrm.ui.user.forget.setup

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.RegexUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.widgets.ClearAbleEditText
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.CompanyEntity
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.user.forget.AuthCodeBaseActivity
import com.selnetor.scrm.ui.user.forget.AuthPresenter
import com.selnetor.scrm.ui.user.forget.AuthView
import com.selnetor.scrm.utils.DisplayUtils
import org.greenrobot.eventbus.EventBus

/**
 * Step for setting a new password.
 */
class SetPassWordFragment : GetCodeBaseFragment<AuthPresenter>(), TextWatcher, AuthView {

    override fun initVariables() {

    }

    override fun createPresenter(): AuthPresenter {
        return createAuthPresenter()
    }

    override fun showMessage(message: String) {
    }

    override fun onRequestSuccess(entity: EmptyEntity?) {
    }

    override fun onRequestFailed(code: Long, message: String?) {
    }

    override fun initViews(v: View) {
        view!!.findViewById<ClearAbleEditText>(R.id.et_new_password).requestFocus()
        // Both fields share this fragment as their watcher, so an edit in either one runs
        // onTextChanged.
        view!!.findViewById<ClearAbleEditText>(R.id.et_new_password).addTextChangedListener(this)
        view!!.findViewById<ClearAbleEditText>(R.id.et_repass_word).addTextChangedListener(this)
        // The check runs when focus leaves the field, not on every keystroke.
        view!!.findViewById<ClearAbleEditText>(R.id.et_new_password).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                checkPasswordValid(view!!.findViewById<ClearAbleEditText>(R.id.et_new_password).text.toString())
            }
        }
        view!!.findViewById<Button>(R.id.btn_commit).setOnClickListener { submit() }
    }

    /**
     * Returns whether s passes RegexUtils.isPassword. On success it clears only the new-password
     * error. On failure it calls togglePasswordVisibility with true for both fields and sets the
     * not-valid error on the new-password layout.
     */
    private fun checkPasswordValid(s: String): Boolean {
        if (isPasswordValid(s)) {
            view!!.findViewById<TextInputLayout>(R.id.til_new_password)!!.error = null
            return true
        } else {
            DisplayUtils.togglePasswordVisibility(true, view!!.findViewById<ClearAbleEditText>(R.id.et_new_password), view!!.findViewById<TextInputLayout>(R.id.til_new_password))
            DisplayUtils.togglePasswordVisibility(true, view!!.findViewById<ClearAbleEditText>(R.id.et_repass_word), view!!.findViewById<TextInputLayout>(R.id.til_repass_word))
            view!!.findViewById<TextInputLayout>(R.id.til_new_password)!!.error = getString(R.string.setPass_fragment_et_error_not_valid)
            return false
        }
    }

    override fun getTitle(): String {
        return ""
    }


    /**
     * Reads both fields whichever one fired. The button is enabled once neither is empty, and this
     * method never disables it.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val password = view!!.findViewById<ClearAbleEditText>(R.id.et_new_password).text.toString()
        val rePassword = view!!.findViewById<ClearAbleEditText>(R.id.et_repass_word).text.toString()

        if (password.isNotEmpty() && rePassword.isNotEmpty()) {
            view!!.findViewById<Button>(R.id.btn_commit)!!.isEnabled = true
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }


    /**
     * Errors are cleared first so messages from an earlier attempt don't stay. The confirmation
     * checks run after the password checks and overwrite focusView. For example, if the password
     * fails the regex and the confirmation is empty, both layouts show errors and focus goes to
     * et_repass_word.
     */
    fun submit() {
        view!!.findViewById<TextInputLayout>(R.id.til_new_password)!!.error = null
        view!!.findViewById<TextInputLayout>(R.id.til_repass_word)!!.error = null
        val password = view!!.findViewById<ClearAbleEditText>(R.id.et_new_password).text.toString()
        val rePassword = view!!.findViewById<ClearAbleEditText>(R.id.et_repass_word).text.toString()
        var focusView: View? = null
        var cancel = false
        // An empty password and one that fails the regex get the same not-valid message.
        if (TextUtils.isEmpty(password)) {
            view!!.findViewById<TextInputLayout>(R.id.til_new_password)!!.error = getString(R.string.setPass_fragment_et_error_not_valid)
            focusView = view!!.findViewById<ClearAbleEditText>(R.id.et_new_password)
            cancel = true
        } else if (!isPasswordValid(password)) {
            view!!.findViewById<TextInputLayout>(R.id.til_new_password)!!.error = getString(R.string.setPass_fragment_et_error_not_valid)
            focusView = view!!.findViewById(R.id.et_new_password)
            cancel = true
        }
        if (TextUtils.isEmpty(rePassword)) {
            view!!.findViewById<TextInputLayout>(R.id.til_repass_word)!!.error = getString(R.string.setPass_fragment_et_error_not_valid)
            focusView = view!!.findViewById(R.id.et_repass_word)
            cancel = true
        } else if (password != rePassword) {
            ToastUtils.show(activity, R.string.setPass_fragment_et_error_not_same)
            focusView = view!!.findViewById(R.id.et_repass_word)
            cancel = true
        }

        // cancel is set only in branches that also set focusView, so focusView!! is non-null here.
        if (cancel) {
            DisplayUtils.togglePasswordVisibility(true, view!!.findViewById<ClearAbleEditText>(R.id.et_new_password), view!!.findViewById<TextInputLayout>(R.id.til_new_password))
            DisplayUtils.togglePasswordVisibility(true, view!!.findViewById<ClearAbleEditText>(R.id.et_repass_word), view!!.findViewById<TextInputLayout>(R.id.til_repass_word))
            focusView!!.requestFocus()
        } else {
            resetPassword(password, rePassword)
        }
    }

    private fun resetPassword(password: String, rePassword: String) {
        showLoading()
        // An empty string is sent unless the TYPE_CHANGE_PASS branch below finds a global user.
        var companyId = ""
        // only this flow type sends the current user's company id
        if (getType() == AuthCodeBaseActivity.TYPE_CHANGE_PASS) {
            val user = GlobalVariables.getInstance().user
            if (user != null) companyId = user.companyId.toString()
        }
        (mPresenter as AuthPresenter).resetPassword(getUserName(), getAuthCode(), password, rePassword, companyId, object : AppCallBack<List<CompanyEntity>>() {
            override fun onSuccess(list: List<CompanyEntity>?) {
                // A null list is posted as an empty list, before moving to the next step.
                EventBus.getDefault().postSticky(list ?: emptyList<CompanyEntity>())
                toNext()
            }

            // hideLoading is tied to finish, which pairs it with the showLoading call above.
            override fun finish() {
                hideLoading()
            }

            override fun onFail(errorCode: Long, result: String?) {
                // The error code and text go to the fragment's onError.
                onError(errorCode, result)
            }
        })
    }

    private fun isPasswordValid(password: String): Boolean {
        return RegexUtils.isPassword(password)
    }

    protected fun createAuthPresenter(): AuthPresenter {
        return AuthPresenter(this)
    }

    override fun onFragmentFirstVisible() {

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun initContentView(): Int {
        return R.layout.fragment_set_password
    }
}
