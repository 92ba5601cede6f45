/*
 * Connects an employee detail screen's views to fields on its activity and later disconnects them.
 * The constructor looks up each required view by id in source, casts it where a type is given, and
 * stores it on the target. It also attaches click handlers to the call and message rows. unbind
 * then nulls every stored field and detaches both listeners. The constructor must run first, and
 * unbind may run only once, because a second call throws.
 */
package com.selnetor.scrm.ui.user.contacts.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.UserHead;

/**
 * {@link EmployeeDetailActivity}的ViewBinding
 */
public class EmployeeDetailActivity_ViewBinding implements Unbinder
{

    /**
     * Non-null from construction until unbind runs, so a null here marks the bindings as already
     * cleared.
     */
    private EmployeeDetailActivity target;

    /**
     * Both click views are kept here so unbind can detach their listeners from the same instances
     * that received them.
     */
    private View                   viewLlCall;
    private View                   viewLlMessage;

    @UiThread
    public EmployeeDetailActivity_ViewBinding(final EmployeeDetailActivity target, View source)
    {
        this.target = target;

        View view;
        // If the id is absent from source or the view has the wrong type, the lookup fails with an
        // error that quotes the field description string.
        target.mIvAvatar     = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", UserHead.class);
        target.mIvSex        = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
        target.mTvUserName   = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);

        target.mTvMobilephone = Utils.findRequiredViewAsType(source, R.id.tv_mobilephone, "field 'mTvMobilephone'", TextView.class);
        target.mTvTelephone  = Utils.findRequiredViewAsType(source, R.id.tv_telephone, "field 'mTvTelephone'", TextView.class);
        target.mTvWechat     = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'mTvWechat'", TextView.class);
        target.mTvEmail      = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);

        target.mSc           = Utils.findRequiredViewAsType(source, R.id.sc, "field 'mSc'", SwitchCompat.class);
        target.mPosition     = Utils.findRequiredViewAsType(source, R.id.tv_positions, "field 'mPosition'", TextView.class);
        // The divider lines are bound as plain View with no cast, so any view type placed at these
        // ids is accepted.
        target.mLineMobile   = Utils.findRequiredView(source, R.id.line_mobile, "field 'mLineMobile'");
        target.mLineTelephone = Utils.findRequiredView(source, R.id.line_telephone, "field 'mLineTelephone'");
        target.mLineWeixin   = Utils.findRequiredView(source, R.id.line_weixin, "field 'mLineWeixin'");

        target.mLlMobile     = Utils.findRequiredViewAsType(source, R.id.ll_mobile, "field 'mLlMobile'", LinearLayout.class);
        target.mLlWorknumber = Utils.findRequiredViewAsType(source, R.id.ll_worknumber, "field 'mLlWorknumber'", LinearLayout.class);
        target.mLlWeixin     = Utils.findRequiredViewAsType(source, R.id.ll_weixin, "field 'mLlWeixin'", LinearLayout.class);
        target.mLlEmail      = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'mLlEmail'", LinearLayout.class);
        target.mLlContactActions = Utils.findRequiredViewAsType(source, R.id.ll_contact_actions, "field 'mLlContactActions'", LinearLayout.class);

        target.mTvNameEn     = Utils.findRequiredViewAsType(source, R.id.tv_name_en, "field 'mTvNameEn'", TextView.class);
        target.mTvWorkEn     = Utils.findRequiredViewAsType(source, R.id.tv_work_en, "field 'mTvWorkEn'", TextView.class);
        target.mTvQq         = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'mTvQq'", TextView.class);
        target.mTvFacebook   = Utils.findRequiredViewAsType(source, R.id.tv_facebook, "field 'mTvFacebook'", TextView.class);
        target.mTvTwitter    = Utils.findRequiredViewAsType(source, R.id.tv_twitter, "field 'mTvTwitter'", TextView.class);
        target.mTvLinkedin   = Utils.findRequiredViewAsType(source, R.id.tv_linkedin, "field 'mTvLinkedin'", TextView.class);

        // The description here names the method rather than a field, because the view is looked up
        // only to receive the listener and is never stored on the target.
        view                 = Utils.findRequiredView(source, R.id.ll_call, "method 'onClick'");
        viewLlCall           = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a rapid double tap reaches doClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                // Both rows forward to the same target.onClick, so the activity must tell them
                // apart by the view it is passed.
                target.onClick(p0);
            }
        });

        view                 = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
        viewLlMessage        = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // A local copy keeps the fields reachable after this.target is nulled just below.
        EmployeeDetailActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing twice.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvAvatar = null;
        target.mIvSex    = null;
        target.mTvUserName = null;

        target.mTvMobilephone = null;
        target.mTvTelephone = null;
        target.mTvWechat = null;
        target.mTvEmail  = null;

        target.mSc = null;
        target.mPosition = null;
        target.mLineMobile = null;
        target.mLineTelephone = null;
        target.mLineWeixin = null;

        target.mLlMobile = null;
        target.mLlWorknumber = null;
        target.mLlWeixin = null;
        target.mLlEmail  = null;
        target.mLlContactActions = null;

        target.mTvNameEn = null;
        target.mTvWorkEn = null;
        target.mTvQq = null;
        target.mTvFacebook = null;
        target.mTvTwitter = null;
        target.mTvLinkedin = null;

        // The listeners are removed before the references are dropped, because the anonymous
        // listeners capture target and would otherwise keep the activity reachable from its views.
        viewLlCall.setOnClickListener(null);
        viewLlCall       = null;
        viewLlMessage.setOnClickListener(null);
        viewLlMessage    = null;
    }
}
