/*
 * Login screen for a phone or email account and a password. The text watcher mirrors the typed
 * values into the inherited mUserName and mPassword fields, and those fields, not the on-screen
 * text, are validated and passed to LoginPresenter. A remembered password appears only as a
 * placeholder guarded by the cache-password flag, and any edit clears it. The avatar is looked up
 * in preferences by account name, and the forgot-password flow returns an account through
 * onActivityResult.
 */
package com.selnetor.scrm.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnetor.goengine.loader.ILoader;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.other.RegexUtils;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.im.IMFactory;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.ui.email.sevice.EmailSyncService;
import com.selnetor.scrm.ui.user.forget.ForgetActivty;
import com.selnetor.scrm.utils.AliPushUtils;
import com.selnetor.scrm.utils.CircleCrop;
import com.selnetor.scrm.utils.DisplayUtils;
import com.selnetor.scrm.widgets.UserHead;

/**
 * A login screen that offers login via phone or email and password.
 */
@Route(path = "/app/LoginActivity")
public class LoginActivity extends AbstractLoginActivity implements
        TextWatcher, LoginView {
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.et_name)
    ClearAbleEditText mEtName;
    @BindView(R.id.et_password)
    TextInputEditText mEtPassWord;
    @BindView(R.id.til_name)
    TextInputLayout mTilName;
    @BindView(R.id.til_password)
    TextInputLayout mTilPassWord;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.cb_remember)
    CheckBox mCbRemember;
    /**
     * Inflated at runtime into the password field's parent FrameLayout; shown only while the
     * password field has focus and non-blank text.
     */
    private ImageButton clearPasswordButton;

    /**
     * Tears down the email sync service, the IM session and the push account binding before a new
     * login. An exception skips the remaining steps and is only logged.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            stopService(new Intent(this, EmailSyncService.class));
            IMFactory.getInstance().release();
            AliPushUtils.unbindAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The account is passed through the sp_user_name preference, not an intent extra.
     */
    public static void startSelfAddUserName(Activity activity, String account) {
        Intent intent = new Intent(activity, LoginActivity.class);
        SPUtils.getInstance().putString("sp_user_name", account);
        activity.startActivity(intent);
    }

    public static void startSelf(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Adds the clear button to the password field's parent layout so it sits over the field.
        FrameLayout frameLayout = (FrameLayout) mEtPassWord.getParent();
        if (frameLayout != null) {
            clearPasswordButton = (ImageButton) LayoutInflater.from(this).inflate(R.layout.password_clear_icon, frameLayout, false);
            frameLayout.addView(clearPasswordButton);
        }
        // A known account is shown masked and focus moves to the password; mUserName keeps the
        // unmasked value used for login.
        if (!TextUtils.isEmpty(mUserName)) {
            mEtName.setText(getMaskedAccount());
            mEtPassWord.requestFocus();
        }
        setCheckSavePwd(SPUtils.getInstance().getBoolean("sp_remember_pass"));
        // A stored password is not shown. The field gets a six-star placeholder, and the cache
        // flag records that this text is not the real password.
        if (isCheckSavePwd() && !TextUtils.isEmpty(mPassword)) {
            setCachePwd(true);
            mEtPassWord.setText("******");
        } else {
            mEtPassWord.setText("");
            setCachePwd(false);
        }
        // The end icon can be pressed only while the field holds a typed password, not the
        // placeholder.
        DisplayUtils.setEndIconClickable(!isCachePwd(), mTilPassWord);

        clearPasswordButton.setOnClickListener(this::onClearPasswordClick);
        mEtName.setOnTouchListener(this::onNameTouch);
        mEtName.addTextChangedListener(this);
        mEtPassWord.addTextChangedListener(this);
        mEtName.setOnFocusChangeListener(this::onNameFocusChanged);
        mEtPassWord.setOnEditorActionListener(this::onPasswordEditorAction);
        mEtPassWord.setOnFocusChangeListener(this::onPasswordFocusChanged);
        mCbRemember.setChecked(isCheckSavePwd());
        mCbRemember.setOnCheckedChangeListener(this::onRememberCheckedChanged);
        // The login button starts enabled only when both fields already have text, for instance
        // when the placeholder was filled in.
        mBtnLogin.setEnabled(!TextUtils.isEmpty(mEtName.getText()) && !TextUtils.isEmpty(mEtPassWord.getText()));
        // Avatar URLs are cached per account under the key made of the account plus _userHead.
        String userHead = SPUtils.getInstance().getString(mUserName + "_userHead", "");
        loadUserHead(userHead);
    }

    private void onClearPasswordClick(View view) {
        mEtPassWord.setText("");
        setCachePwd(false);
    }

    /**
     * Clears the name error on touch and returns false so the touch still reaches the edit text.
     */
    private boolean onNameTouch(View v, MotionEvent event) {
        mTilName.setError(null);
        return false;
    }

    private void onNameFocusChanged(View view, boolean hasFocus) {
        if (mEtName == null) {
            return;
        }
        String nowUserNmae = mEtName.getText().toString();
        //校验已保存的账号，没有则校验此次输入内容
        if (!hasFocus && nowUserNmae.length() > 0) {
            // Prefers the stored mUserName over the field text, since the field may show a masked
            // account such as 138****5678 that need not pass the check.
            nowUserNmae = TextUtils.isEmpty(mUserName) ? nowUserNmae : mUserName;
            boolean isInvalid = isInvalidAccount(nowUserNmae);
            if (isInvalid) {
                mTilName.setError(getString(R.string.loginActivity_et_error_invalid_phone_mail));
            }
        }
    }

    /**
     * Done on the keyboard runs the same validation as the login button; false is returned either
     * way, so the keyboard's default handling stays in place.
     */
    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return false;
        }
        return false;
    }

    /**
     * The clear button shows only when the password field is focused and holds non-blank text.
     */
    private void onPasswordFocusChanged(View view, boolean hasFocus) {
        if (mEtPassWord != null && !TextUtils.isEmpty(mEtPassWord.getText().toString().trim()) && hasFocus) {
            clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            clearPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * The choice is saved under sp_remember_pass, which LoginPresenter reads to send 1 or 0 with
     * the login request.
     */
    private void onRememberCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCbRemember != null) {
            mCbRemember.setChecked(isChecked);
        }
        setCheckSavePwd(isChecked);
        SPUtils.getInstance().putBoolean("sp_remember_pass", isChecked);
    }

    private void loadUserHead(String url) {
        // The login logo serves as both the placeholder and the error image, and the result is
        // cropped to a circle.
        ILoader.Options options = new ILoader.Options(
                R.drawable.logo_login, R.drawable.logo_login);
        LoaderManager.getLoader().loadWithTransformations(
                mIvHead, UserHead.checkUri(url), options,
                new CircleCrop(this));
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // When GlobalVariables still holds a user, that user's avatar URL is loaded into the head
        // image.
        User user = GlobalVariables.getInstance().getUser();
        if (user != null) {
            String url = user.getAvatar();
            loadUserHead(url);
        }
    }

    @Override
    public int initContentView() {
        return R.layout.activity_login;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(LoginActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by jumpToForget.
        if (requestCode == 101) {
            handleForgetResult(resultCode, data);
        }
    }

    private void handleForgetResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // The returned account replaces both the field text and mUserName, so the next attempt
            // uses it unmasked.
            String mail = data.getStringExtra("user_name");
            if (!TextUtils.isEmpty(mail)) {
                mEtName.setText(mail);
                mUserName = mail;
                mEtName.requestFocus(mail.length());
            }
        }
    }

    /**
     * 忘记密码跳转
     */
    @OnClick(R.id.tv_forget_password)
    @Optional
    public void jumpToForget(View view) {
        Intent intent = new Intent(this, ForgetActivty.class);
        startActivityForResult(intent, 101);
    }

    /**
     * 监测点击事件
     */
    @OnClick(R.id.btn_login)
    @Optional
    void attemptLogin() {
        mTilPassWord.setError(null);
        mTilName.setError(null);
        // Validation reads mUserName and mPassword rather than the fields, because the fields may
        // show a masked account or the placeholder. The account check runs second and overwrites
        // focusView. So when both checks fail, for example when both are empty, both errors show
        // and focus lands on the name field.
        View focusView = null;
        boolean cancel = false;
        // Check that a password was entered.
        if (TextUtils.isEmpty(mPassword)) {
            mTilPassWord.setError(getString(R.string.loginActivity_et_error_password_required));
            mTilName.setHintTextAppearance(R.style.res_error_text_layout);
            focusView = mEtPassWord;
            cancel = true;
        }
        // Check for a valid account.
        if (TextUtils.isEmpty(mUserName)) {
            mTilName.setError(getString(R.string.loginActivity_et_error_field_required));
            focusView = mEtName;
            cancel = true;
        } else if (isInvalidAccount(mUserName)) {
            mTilName.setError(getString(R.string.loginActivity_et_error_invalid_phone_mail));
            focusView = mEtName;
            cancel = true;
        }
        // focusView is non-null here, because every branch that sets cancel also sets it.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off the login attempt.
            mPresenter.login(mUserName, mPassword);
        }
    }

    @Override
    public void onPwdError(boolean isMailError) {
        super.onPwdError(isMailError);
        // A cached placeholder is cleared so the user must retype; otherwise the typed password
        // field is passed to togglePasswordVisibility with true.
        if (isCachePwd()) {
            mEtPassWord.setText("");
        } else {
            DisplayUtils.togglePasswordVisibility(true, mEtPassWord, mTilPassWord);
        }
    }

    /**
     * 监听输入框的内容变化有利于动态的检测输入的合法性
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimmed text decides the button state, so spaces alone keep it disabled.
        String name = mEtName.getText().toString().trim();
        String pwd = mEtPassWord.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
        // Focus decides which field changed. With the name focused, the avatar follows the typed
        // account and mUserName takes the untrimmed text; otherwise the change is treated as a
        // password edit.
        if (mEtName.isFocused()) {
            String userHead = SPUtils.getInstance().getString(name + "_userHead", "");
            loadUserHead(userHead);
            mUserName = mEtName.getText().toString();
        } else {
            mPassword = mEtPassWord.getText().toString();
            // Any edit to the placeholder discards it. The flag is cleared before setText, so the
            // watcher call that setText triggers sees no cache and does not repeat this step.
            if (isCachePwd()) {
                setCachePwd(false);
                mEtPassWord.setText("");
                clearPasswordButton.setVisibility(View.GONE);
            }
        }
        //这里的判断有一点复杂，输入内容不为空，并且输入框处于可输入状态下
        if (!TextUtils.isEmpty(pwd) && mEtPassWord.isFocused()) {
            clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            clearPasswordButton.setVisibility(View.GONE);
        }
        // Re-evaluated after each edit, since the steps above may have cleared the cache flag.
        DisplayUtils.setEndIconClickable(!isCachePwd(), mTilPassWord);
    }

    private String getMaskedAccount() {
        String account = mUserName;
        if (RegexUtils.isMobileExact(mUserName)) {
            account = mUserName.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
        } else if (RegexUtils.isEmail(mUserName)) {
            account = mUserName.replaceAll("(?<=\\b\\w{2})\\w+(?=@)", "*");
        }
        return account;
    }

    /**
     * An account passes when RegexUtils accepts it either as a mobile number or as an email.
     */
    private boolean isInvalidAccount(String name) {
        //有效的账号应该是手机号或邮箱
        return !RegexUtils.isMobileSimple(name) && !RegexUtils.isEmail(name);
    }
}
