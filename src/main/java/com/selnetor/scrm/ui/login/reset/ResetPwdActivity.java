/*
 * Password-change screen that reads the user name and company name from the intent extras
 * "user_name" and "user_company". Three text fields share one watcher, which enables the submit
 * button only while all three are non-empty. Submitting runs local checks and, if they pass,
 * passes the company, user name and the three passwords to ResetPwdPresenter. The presenter
 * answers through onSetPwdSuccess, which opens LoginActivity via startSelfAddUserName and
 * finishes, or through onSetPwdFailed, which shows a toast.
 */
package com.selnetor.scrm.ui.login.reset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.utils.DisplayUtil;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.RegexUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.login.LoginActivity;

public class ResetPwdActivity extends CrmBaseActivity implements TextWatcher, ResetPwdView {

    @BindView(R.id.tvPhone)
    TextView mTvPhone;
    @BindView(R.id.old_pwd_layout)
    TextInputLayout mOldLayout;
    @BindView(R.id.et_old_pwd)
    TextInputEditText mEtOld;
    @BindView(R.id.new_pwd_layout)
    TextInputLayout mNewLayout;
    @BindView(R.id.et_new_pwd)
    TextInputEditText mEtNew;
    @BindView(R.id.new_confirm_layout)
    TextInputLayout mSureLayout;
    @BindView(R.id.et_confirm_pwd)
    TextInputEditText mEtSure;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    private String userName;
    private String companyName;
    private Activity activity;

    @Override
    protected BasePresenter createPresenter() {
        return createResetPwdPresenter();
    }

    /**
     * The return type is ResetPwdPresenter because submitPwdChange casts mPresenter to that class;
     * a subclass may return a presenter subclass here and the cast still holds.
     */
    protected ResetPwdPresenter createResetPwdPresenter() {
        return new ResetPwdPresenter(this);
    }

    @Override
    public void initVariables() {
        // Kept so the presenter callbacks can pass it to the toasts and LoginActivity.
        activity = this;
        Intent intent = getIntent();
        // Without an intent, userName and companyName stay null: the phone label shows empty and
        // both values go to the presenter as null.
        if (intent != null) {
            userName = intent.getStringExtra("user_name");
            companyName = intent.getStringExtra("user_company");
        }
    }

    @Override
    public int initContentView() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Starts disabled; only onTextChanged enables it, once every field has text.
        mBtnSubmit.setEnabled(false);
        mTvPhone.setText(userName);
        // The new-password hint uses 14sp for its first three characters and 11sp for the rest, so
        // that string must have at least three characters or setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.textNewPwd));
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 11.0F));
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 14.0F));
        ssb.setSpan(span2, 0, 3, 1);
        ssb.setSpan(span1, 3, ssb.length(), 1);
        mEtNew.setHint(ssb);
        mEtNew.setHintTextColor(ContextCompat.getColor(this, R.color.icon));
        // Clearing removes the previous text and spans before the builder and span2 are reused for
        // the next hint.
        ssb.clear();
        ssb.append(getString(R.string.textPwdOld));
        ssb.setSpan(span2, 0, ssb.length(), 1);
        mEtOld.setHint(ssb);
        mEtOld.setHintTextColor(ContextCompat.getColor(this, R.color.icon));
        ssb.clear();
        ssb.append(getString(R.string.newPwdConfirm));
        ssb.setSpan(span2, 0, ssb.length(), 1);
        mEtSure.setHint(ssb);
        mEtSure.setHintTextColor(ContextCompat.getColor(this, R.color.icon));

        // One listener for all three fields; each edit rechecks every field, not only the one that
        // changed.
        mEtOld.addTextChangedListener(this);
        mEtNew.addTextChangedListener(this);
        mEtSure.addTextChangedListener(this);

        // The new password is checked as soon as focus leaves its field, before submit is pressed.
        mEtNew.setOnFocusChangeListener((view, focus) -> onNewPwdFocusChanged(view, focus));
    }

    private void onNewPwdFocusChanged(View view, boolean focus) {
        if (!focus) {
            validateNewPwd();
        }
    }

    /**
     * A failed RegexUtils.isPassword check only shows a toast and leaves the button state alone; a
     * pass clears any error on mNewLayout. The null check covers calls after unbind has set the
     * view fields to null.
     */
    private void validateNewPwd() {
        if (mEtNew == null) return;
        String newPwd = mEtNew.getText().toString();
        boolean match = RegexUtils.isPassword(newPwd);
        if (!match) {
            ToastUtils.showLong(this, R.string.textNewIlegal);
        } else {
            mNewLayout.setError(null);
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void onSetPwdSuccess() {
        ToastUtils.showLong(activity, getString(R.string.pass_textChangeSuccess));
        LoginActivity.startSelfAddUserName(activity, userName);
        finish();
    }

    @Override
    public void onSetPwdFailed(long code, String msg) {
        // Code 1019001006 maps to the fixed textOldError message; any other code shows the server
        // message, and a null msg shows nothing.
        if (code == 1019001006) {
            ToastUtils.showShort(activity, R.string.textOldError);
        } else if (msg != null) {
            ToastUtils.showShort(activity, msg);
        }
    }

    /**
     * Checks run in order: new password non-empty and accepted by isPassword, then confirmation
     * non-empty and equal to it, then new different from old. Each failing check shows its own
     * toast, and focus goes to the last field that failed. Example: new "abc" fails isPassword and
     * confirm "abd" differs, so two toasts appear and focus lands on mEtSure. The old-password
     * check runs only when the confirmation matches. An empty old password is not checked here,
     * because the button stays disabled until it has text.
     */
    @OnClick(R.id.btn_submit)
    public void clickSubmit() {
        View focus = null;
        boolean cancel = false;
        mOldLayout.setError(null);
        mNewLayout.setError(null);
        mSureLayout.setError(null);
        String oldStr = mEtOld.getText().toString();
        String newStr = mEtNew.getText().toString();
        String sureStr = mEtSure.getText().toString();

        if (TextUtils.isEmpty(newStr)) {
            ToastUtils.showLong(activity, R.string.textNewIlegal);
            cancel = true;
            focus = mEtNew;
        } else if (!RegexUtils.isPassword(newStr)) {
            ToastUtils.showLong(activity, R.string.textNewIlegal);
            cancel = true;
            focus = mEtNew;
        }
        if (TextUtils.isEmpty(sureStr)) {
            ToastUtils.showLong(activity, R.string.setPass_fragment_et_error_not_same);
            cancel = true;
            focus = mEtSure;
        } else if (!newStr.equals(sureStr)) {
            ToastUtils.showLong(activity, R.string.setPass_fragment_et_error_not_same);
            cancel = true;
            focus = mEtSure;
        } else if (newStr.equals(oldStr)) {
            ToastUtils.showShort(activity, R.string.textSameError);
            cancel = true;
            focus = mEtNew;
        }

        // Every branch that sets cancel also sets focus, so focus is non-null here.
        if (cancel) {
            focus.requestFocus();
        } else {
            submitPwdChange(oldStr, newStr, sureStr);
        }
    }

    /**
     * The company name goes in the presenter's first (sign) parameter and the user name in
     * account.
     */
    private void submitPwdChange(String oldPwd, String newPwd, String surePwd) {
        ((ResetPwdPresenter) mPresenter).changePwd(companyName, userName, oldPwd, newPwd, surePwd);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String oldPwd = mEtOld.getText().toString();
        String newPwd = mEtNew.getText().toString();
        String sureStr = mEtSure.getText().toString();
        // Enabled only when all three fields are non-empty, whatever their content; format checks
        // wait until submit.
        mBtnSubmit.setEnabled(!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(sureStr));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
