/*
 * Screen for binding an email account or editing a bound account's settings. It collects the
 * address, password, receive (POP/IMAP) and send (SMTP) server settings. start opens it in bind
 * mode and startForDetail opens it in settings mode, and initViews lays out the fields for
 * whichever mode is active. The text watchers enable the verify button only while the address is
 * valid and the password is non-empty. A click on the button checks each field, writes the values
 * into emailParams and passes them to BindMailPresenter.verifyMail. verifyResult and verifySuccess
 * receive the outcome; on success the first returned account becomes the user's bound email,
 * account events are posted on EventBus and the screen closes.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.library.widget.chips.ChipsUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.event.EmailAccountEvent;
import com.selnetor.scrm.engine.event.MailAccountChangedEvent;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.selnetor.scrm.ui.email.ui.base.ToolsBarActivity;
import com.selnetor.scrm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BindMailActivity extends ToolsBarActivity implements
        BindMailContract.View, TextWatcher, View.OnFocusChangeListener {
    /**
     * Intent extra keys: the BindEmailParams to edit, the provider name used in the title, and the
     * flag that selects settings mode.
     */
    public static final String EX_BIND_PARAMS = "ex_bind_params";
    public static final String EX_MAIL_NAME = "ex_mail_name";
    public static final String EX_VIEW_MAILSETTING = "ex_mail_setting";
    /**
     * Starts as the params passed in the intent, or as a blank "other" provider when none were
     * passed; the verify click overwrites its fields with the form values.
     */
    private BindEmailParams emailParams;
    @BindView(R.id.rb_imap)
    RadioButton rbImap;
    @BindView(R.id.ll_mail_type)
    LinearLayout llMailType;
    @BindView(R.id.rg_sever_type)
    RadioGroup rgSeverType;
    @BindView(R.id.tv_mail_pop_address)
    EditText tvMailPopAddress;
    @BindView(R.id.tv_mail_pop_port)
    EditText tvMailPopPort;
    @BindView(R.id.sc_mail_ssl)
    SwitchCompat scMailSsl;
    @BindView(R.id.ll_pop_server)
    LinearLayout llPopServer;
    @BindView(R.id.tv_mail_smtp_address)
    EditText tvMailSmtpAddress;
    @BindView(R.id.tv_mail_smtp_port)
    EditText tvMailSmtpPort;
    @BindView(R.id.sc_mail_smtp_ssl)
    SwitchCompat scMailSmtpSsl;
    @BindView(R.id.ll_send_layout)
    LinearLayout llSendServer;
    @BindView(R.id.tv_mail_address)
    EditText tvMailAddress;
    @BindView(R.id.tv_mail_password)
    TextInputEditText tvMailPassword;
    @BindView(R.id.btn_verify_next)
    Button btnVerifyNext;
    @BindView(R.id.tv_advanced_setting)
    TextView tvAdvancedSetting;
    @BindView(R.id.til_password)
    TextInputLayout mInputLayout;
    @BindView(R.id.title_email)
    TextView tvEmail;
    @BindView(R.id.title_email_pwd)
    TextView tvEmailPwd;

    public static void start(Context context, String emailName, BindEmailParams params) {
        Intent intent = new Intent(context, BindMailActivity.class);
        intent.putExtra(EX_BIND_PARAMS, params);
        intent.putExtra(EX_MAIL_NAME, emailName);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, plus EX_VIEW_MAILSETTING=true, which makes initViews show the saved
     * settings with a Save button.
     */
    public static void startForDetail(Context context, String emailName, BindEmailParams params) {
        Intent intent = new Intent(context, BindMailActivity.class);
        intent.putExtra(EX_BIND_PARAMS, params);
        intent.putExtra(EX_MAIL_NAME, emailName);
        intent.putExtra(EX_VIEW_MAILSETTING, true);
        context.startActivity(intent);
    }

    /**
     * Factory used by createPresenter; an override must still return a BindMailPresenter, because
     * mPresenter is cast to that type in onViewClicked and verifyResult.
     */
    protected BindMailPresenter newBindPresenter() {
        return new BindMailPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newBindPresenter();
    }

    /**
     * Falls back to params named after the "other" provider string, which initViews compares
     * against to decide whether the server fields stay visible.
     */
    @Override
    public void initVariables() {
        emailParams = (BindEmailParams) getIntent().getSerializableExtra(EX_BIND_PARAMS);
        if (emailParams == null) {
            emailParams = new BindEmailParams();
            emailParams.setEmailName(getResources().getString(R.string.mail_other));
        }
    }

    /**
     * Reads emailParams, so initVariables must have run before this method.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        boolean viewMailsetting = getIntent().getBooleanExtra(EX_VIEW_MAILSETTING, false);
        // Shows all server fields first, so each branch below only needs to hide fields or fill
        // them.
        showServerFields();
        if (viewMailsetting) {
            tvAdvancedSetting.setVisibility(View.GONE);
            tvAdvancedSetting.setEnabled(false);
            setTitle(R.string.text_account_setting);
            fillServerFields();
            btnVerifyNext.setText(getString(R.string.save));
            tvMailAddress.setText(emailParams.getEmail());
            // A masked placeholder stands in for the saved password; it is set before the watcher
            // is attached, so this setText does not run the watcher.
            tvMailPassword.setText("******");
            tvMailPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Editable adress = tvMailAddress.getText();
                    Editable password = tvMailPassword.getText();
                    if (!TextUtils.isEmpty(adress) && !TextUtils.isEmpty(password) &&
                            ChipsUtils.isValidEmail(adress.toString())) {
                        btnVerifyNext.setEnabled(true);
                    } else {
                        btnVerifyNext.setEnabled(false);
                    }
                    // The first edit clears the masked placeholder password
                    if (!passwordEdited && !TextUtils.isEmpty(password)) {
                        tvMailPassword.setText("");
                        DisplayUtils.setEndIconClickable(true, mInputLayout);
                    }
                    passwordEdited = true;
                }
            });
            mInputLayout.setPasswordVisibilityToggleDrawable(null);
        } else {
            tvAdvancedSetting.setEnabled(true);
            setTitle(String.format(Locale.getDefault(), getString(R.string.bind_mail),
                    getIntent().getStringExtra(EX_MAIL_NAME)));
            mInputLayout.setPasswordVisibilityToggleDrawable(R.drawable.res_password_toggle);
            // Only the "other" provider shows server fields and the advanced toggle; named
            // providers have their fields hidden.
            if (getResources().getString(R.string.mail_other).equals(emailParams.getEmailName())) {
                tvAdvancedSetting.setVisibility(View.VISIBLE);
                tvMailPassword.addTextChangedListener(this);
            } else {
                // The fields are still filled even when hidden, because the verify click rejects
                // empty host and port fields whether or not they are visible.
                hideServerFields();
                fillServerFields();
                tvAdvancedSetting.setVisibility(View.GONE);
                tvMailPassword.addTextChangedListener(this);
            }
        }
        tvMailAddress.addTextChangedListener(this);
        tvMailAddress.setOnFocusChangeListener(this);
        // Colors the first character of each required-field label with the error color.
        SpannableString emailLabel = new SpannableString(tvEmail.getText());
        emailLabel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_colorTextError)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmail.setText(emailLabel);
        SpannableString passwordLabel = new SpannableString(tvEmailPwd.getText());
        passwordLabel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_colorTextError)),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmailPwd.setText(passwordLabel);
        // In settings mode the placeholder makes the password non-empty, so this passes false; in
        // bind mode the field starts empty, so it passes true.
        DisplayUtils.setEndIconClickable(TextUtils.isEmpty(tvMailPassword.getText()), mInputLayout);
    }

    /**
     * Copies the saved settings into the form. A null port becomes empty text, an SSL value of 1
     * turns its switch on and any other value turns it off, and rbImap is checked only when the
     * type is exactly "imap".
     */
    private void fillServerFields() {
        tvMailPopAddress.setText(emailParams.getPopHost());
        if (emailParams.getPopPort() != null) {
            tvMailPopPort.setText(String.valueOf(emailParams.getPopPort()));
        } else {
            tvMailPopPort.setText("");
        }
        scMailSsl.setChecked(emailParams.getPopSSL() == 1);
        tvMailSmtpAddress.setText(emailParams.getSmtpHost());
        if (emailParams.getSmtpPort() != null) {
            tvMailSmtpPort.setText(String.valueOf(emailParams.getSmtpPort()));
        } else {
            tvMailSmtpPort.setText("");
        }
        scMailSmtpSsl.setChecked(emailParams.getSmtpSSL() == 1);
        rbImap.setChecked("imap".equals(emailParams.getType()));
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable address = tvMailAddress.getText();
        Editable password = tvMailPassword.getText();
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(password) && ChipsUtils.isValidEmail(address.toString())) {
            btnVerifyNext.setEnabled(true);
        } else {
            btnVerifyNext.setEnabled(false);
        }
    }

    /**
     * Hides the receive, send and type sections; the true argument makes the toggle offer to
     * expand them again.
     */
    private void hideServerFields() {
        llPopServer.setVisibility(View.GONE);
        llSendServer.setVisibility(View.GONE);
        llMailType.setVisibility(View.GONE);
        updateAdvancedToggle(true);
    }

    private void showServerFields() {
        llPopServer.setVisibility(View.VISIBLE);
        llSendServer.setVisibility(View.VISIBLE);
        llMailType.setVisibility(View.VISIBLE);
        updateAdvancedToggle(false);
    }

    /**
     * When show is true, the toggle reads as the advanced-setting entry with a down arrow (fields
     * hidden); when false, it shows the settings label with an up arrow (fields visible).
     */
    private void updateAdvancedToggle(boolean show) {
        tvAdvancedSetting.setText(show ? R.string.bind_advanced_setting : R.string.bind_setting);
        tvAdvancedSetting.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                show ? R.drawable.icon_arrow_down_blue : R.drawable.icon_arrow_up_blue, 0);
    }

    @OnClick({R.id.btn_verify_next, R.id.tv_advanced_setting, R.id.llPopLayout,
            R.id.llSMTPContainer, R.id.llForceContainer, R.id.llForceSMTPContainer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Checks run in order (address present, address format, password, receive host,
            // receive port, send host, send port); the first failure shows its toast and stops the
            // click.
            case R.id.btn_verify_next:
                Editable address = tvMailAddress.getText();
                Editable password = tvMailPassword.getText();
                if (checkNotEmpty(address, R.string.mail_address_hint)) {
                    return;
                }
                if (!ChipsUtils.isValidEmail(address.toString())) {
                    ToastUtils.show(this, R.string.mail_error_address_hint);
                    return;
                }
                if (checkNotEmpty(password, R.string.mail_password_hint)) {
                    return;
                }
                // The type is "pop" unless the IMAP radio button is checked.
                String type = "pop";
                if (rgSeverType.getCheckedRadioButtonId() == R.id.rb_imap) {
                    type = "imap";
                }
                Editable pophost = tvMailPopAddress.getText();
                Editable popport = tvMailPopPort.getText();
                if (checkNotEmpty(pophost, R.string.mail_received_address)) {
                    return;
                }
                if (checkNotEmpty(popport, R.string.mail_received_address_port)) {
                    return;
                }
                Editable smtphost = tvMailSmtpAddress.getText();
                Editable smtpport = tvMailSmtpPort.getText();
                if (checkNotEmpty(smtphost, R.string.mail_send_address)) {
                    return;
                }
                if (checkNotEmpty(smtpport, R.string.mail_send_address_port)) {
                    return;
                }
                emailParams.setEmail(address.toString());
                emailParams.setPwd(password.toString());
                // Keeps any existing defaultMail value and uses "diy" only when it is empty.
                emailParams.setDefaultMail(TextUtils.isEmpty(emailParams.getDefaultMail()) ?
                        "diy" : emailParams.getDefaultMail());
                emailParams.setType(type);
                emailParams.setSmtpHost(smtphost.toString());
                emailParams.setSmtpPort(smtpport.toString());
                // SSL switches are stored as 1 or 0, matching the == 1 test in fillServerFields.
                emailParams.setSmtpSSL(scMailSmtpSsl.isChecked() ? 1 : 0);
                emailParams.setPopHost(pophost.toString());
                emailParams.setPopPort(popport.toString());
                emailParams.setPopSSL(scMailSsl.isChecked() ? 1 : 0);
                ((BindMailPresenter) mPresenter).verifyMail(emailParams);
                break;
            case R.id.tv_advanced_setting:
                // isShown is used as the current expanded state, so each tap flips between
                // hideServerFields and showServerFields.
                if (llPopServer.isShown()) {
                    hideServerFields();
                } else {
                    showServerFields();
                }
                break;
            default:
                break;
        }
    }

    // Shows a toast and returns true when the field is empty
    private boolean checkNotEmpty(Editable editable, @StringRes int res) {
        if (TextUtils.isEmpty(editable)) {
            ToastUtils.show(this, res);
            return true;
        }
        return false;
    }

    @Override
    public void verifyResult(boolean success, BindEmailParams params, String errorMessage) {
        // A successful check loads the account list for these params; a failed one opens
        // VerifyFailedActivity with the error message.
        if (success) {
            ToastUtils.show(this, R.string.mail_bind_config);
            ((BindMailPresenter) mPresenter).loadMailAccounts(params);
        } else VerifyFailedActivity.start(this, errorMessage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only when the address field loses focus, so no toast appears while the user is
        // still typing.
        if (!hasFocus) {
            if (!ChipsUtils.isValidEmail(tvMailAddress.getText().toString())) {
                ToastUtils.show(this, R.string.mail_error_address_hint);
            }
        }
    }

    /**
     * Stays false until the first edit in settings mode; the settings-mode watcher uses it to
     * clear the placeholder exactly once.
     */
    private boolean passwordEdited;

    @Override
    protected void onDestroy() {
        // Detaches the focus listener first, so focus changes during teardown no longer reach
        // onFocusChange and cannot show its toast.
        tvMailAddress.setOnFocusChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void verifySuccess(ArrayList<MailAccount> list) {
        // Reads element 0, so the list must not be empty.
        GlobalVariables.getInstance().getUser().setBindEmail(list.get(0).getEmail());
        // Posted as sticky so subscribers that register later still receive the account list,
        // while MailAccountChangedEvent goes only to current subscribers.
        EventBus.getDefault().postSticky(new EmailAccountEvent(list));
        EventBus.getDefault().post(new MailAccountChangedEvent());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mail;
    }
}
