/*
 * Looks up the bind-mail screen's views by resource id inside a given root view and stores them in
 * the activity's fields. It also routes clicks on six of those views to the activity's single
 * onViewClicked method through ButterKnife's debouncing listener. The constructor does all lookups
 * and wiring in one pass. unbind must be called once afterwards to null the activity's view fields
 * and detach the six listeners; a second call throws IllegalStateException.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class BindMailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private BindMailActivity target;

    /**
     * This field and the five after it hold the clickable views only so that unbind can reach them
     * to remove their listeners; the activity's own fields are nulled first and cannot be used for
     * that.
     */
    private View viewAdvancedSetting;

    private View viewImap;

    private View viewMailSsl;

    private View viewMailSmtpSsl;

    private View viewSeverType;

    private View viewVerifyNext;

    /**
     * Each required lookup fails with an exception naming the field if the id is absent from
     * source or the view has another type, so the layout must contain every id used here.
     */
    @UiThread
    public BindMailActivity_ViewBinding(final BindMailActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view, so the same instance can be cast into
        // the activity field, kept for unbind and given a listener.
        View view;
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'mInputLayout'", TextInputLayout.class);
        target.tvMailAddress = Utils.findRequiredViewAsType(source, R.id.tv_mail_address, "field 'tvMailAddress'", EditText.class);
        target.tvMailPassword = Utils.findRequiredViewAsType(source, R.id.tv_mail_password, "field 'tvMailPassword'", TextInputEditText.class);
        // Lookup and cast are split into two steps, unlike the plain fields, because the uncast
        // View is also needed for the listener and the unbind reference.
        view = Utils.findRequiredView(source, R.id.tv_advanced_setting, "field 'tvAdvancedSetting' and method 'onViewClicked'");
        target.tvAdvancedSetting = Utils.castView(view, R.id.tv_advanced_setting, "field 'tvAdvancedSetting'", TextView.class);
        viewAdvancedSetting = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call the same method, so the activity must tell the source
                // apart by the passed view, for example by its id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_imap, "field 'rbImap' and method 'onViewClicked'");
        target.rbImap = Utils.castView(view, R.id.rb_imap, "field 'rbImap'", RadioButton.class);
        viewImap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvMailPopAddress = Utils.findRequiredViewAsType(source, R.id.tv_mail_pop_address, "field 'tvMailPopAddress'", EditText.class);
        target.tvMailPopPort = Utils.findRequiredViewAsType(source, R.id.tv_mail_pop_port, "field 'tvMailPopPort'", EditText.class);
        target.llMailType = Utils.findRequiredViewAsType(source, R.id.ll_mail_type, "field 'llMailType'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.sc_mail_ssl, "field 'scMailSsl' and method 'onViewClicked'");
        target.scMailSsl = Utils.castView(view, R.id.sc_mail_ssl, "field 'scMailSsl'", SwitchCompat.class);
        viewMailSsl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llPopServer = Utils.findRequiredViewAsType(source, R.id.ll_pop_server, "field 'llPopServer'", LinearLayout.class);
        target.llSendServer = Utils.findRequiredViewAsType(source, R.id.ll_send_layout, "field 'llSendServer'", LinearLayout.class);
        target.tvMailSmtpAddress = Utils.findRequiredViewAsType(source, R.id.tv_mail_smtp_address, "field 'tvMailSmtpAddress'", EditText.class);
        target.tvMailSmtpPort = Utils.findRequiredViewAsType(source, R.id.tv_mail_smtp_port, "field 'tvMailSmtpPort'", EditText.class);
        view = Utils.findRequiredView(source, R.id.sc_mail_smtp_ssl, "field 'scMailSmtpSsl' and method 'onViewClicked'");
        target.scMailSmtpSsl = Utils.castView(view, R.id.sc_mail_smtp_ssl, "field 'scMailSmtpSsl'", SwitchCompat.class);
        viewMailSmtpSsl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rg_sever_type, "field 'rgSeverType' and method 'onViewClicked'");
        target.rgSeverType = Utils.castView(view, R.id.rg_sever_type, "field 'rgSeverType'", RadioGroup.class);
        viewSeverType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_verify_next, "field 'btnVerifyNext' and method 'onViewClicked'");
        target.btnVerifyNext = Utils.castView(view, R.id.btn_verify_next, "field 'btnVerifyNext'", Button.class);
        viewVerifyNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.title_email, "field 'tvEmail'", TextView.class);
        target.tvEmailPwd = Utils.findRequiredViewAsType(source, R.id.title_email_pwd, "field 'tvEmailPwd'", TextView.class);
    }

    /**
     * Steps run in this order: first clear target so that any later call throws, then drop the
     * activity's view fields, then detach the listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        BindMailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mInputLayout = null;
        target.tvMailAddress = null;
        target.tvMailPassword = null;
        target.tvAdvancedSetting = null;
        target.rbImap = null;
        target.tvMailPopAddress = null;
        target.tvMailPopPort = null;
        target.llMailType = null;
        target.scMailSsl = null;
        target.llPopServer = null;
        target.llSendServer = null;
        target.tvMailSmtpAddress = null;
        target.tvMailSmtpPort = null;
        target.scMailSmtpSsl = null;
        target.rgSeverType = null;
        target.btnVerifyNext = null;
        target.tvEmail = null;
        target.tvEmailPwd = null;

        // Each anonymous listener captures target, so removing it also removes the view's indirect
        // reference to the activity.
        viewAdvancedSetting.setOnClickListener(null);
        viewAdvancedSetting = null;
        viewImap.setOnClickListener(null);
        viewImap = null;
        viewMailSsl.setOnClickListener(null);
        viewMailSsl = null;
        viewMailSmtpSsl.setOnClickListener(null);
        viewMailSmtpSsl = null;
        viewSeverType.setOnClickListener(null);
        viewSeverType = null;
        viewVerifyNext.setOnClickListener(null);
        viewVerifyNext = null;
    }
}
