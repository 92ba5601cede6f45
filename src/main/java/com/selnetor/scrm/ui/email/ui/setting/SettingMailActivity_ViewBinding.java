/*
 * Connects SettingMailActivity to its layout. The constructor looks up seven views in source,
 * casts each one into the matching activity field and keeps its own reference to it. It also gives
 * each view a DebouncingOnClickListener that forwards clicks to onViewClicked. unbind reverses
 * this: it clears the activity fields, detaches the listeners and drops the references. A second
 * unbind finds target null and throws, so unbind may run at most once.
 */
package com.selnetor.scrm.ui.email.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.selnetor.scrm.R;

public class SettingMailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SettingMailActivity target;

  /**
   * These view references are kept only so unbind can remove the click listener from each view.
   */
  private View stvAccountView;
  private View stvAccountNameView;
  private View stvSendNameView;
  private View stvSendCcView;
  private View stvSendSecretView;
  private View tvChangeAccountView;
  private View tvDeleteAccountView;

  @UiThread
  public SettingMailActivity_ViewBinding(final SettingMailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.stv_account, "field 'mStvAccount' and method 'onViewClicked'");
    target.mStvAccount = Utils.castView(view, R.id.stv_account, "field 'mStvAccount'", SuperTextView.class);
    stvAccountView = view;
    // The debouncing wrapper drops rapid repeat clicks. onViewClicked gets the clicked view itself
    // so it can branch on its id; every listener below follows this pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_account_name, "field 'mStvAccountName' and method 'onViewClicked'");
    target.mStvAccountName = Utils.castView(view, R.id.stv_account_name, "field 'mStvAccountName'", SuperTextView.class);
    stvAccountNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_send_name, "field 'mStvSendName' and method 'onViewClicked'");
    target.mStvSendName = Utils.castView(view, R.id.stv_send_name, "field 'mStvSendName'", SuperTextView.class);
    stvSendNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_send_cc, "field 'mStvSendCC' and method 'onViewClicked'");
    target.mStvSendCC = Utils.castView(view, R.id.stv_send_cc, "field 'mStvSendCC'", SuperTextView.class);
    stvSendCcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stv_send_secret, "field 'mStvSendSecret' and method 'onViewClicked'");
    target.mStvSendSecret = Utils.castView(view, R.id.stv_send_secret, "field 'mStvSendSecret'", SuperTextView.class);
    stvSendSecretView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_account, "field 'mTvChangeAccount' and method 'onViewClicked'");
    target.mTvChangeAccount = Utils.castView(view, R.id.tv_change_account, "field 'mTvChangeAccount'", TextView.class);
    tvChangeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_account, "field 'mTvDeleteAccount' and method 'onViewClicked'");
    target.mTvDeleteAccount = Utils.castView(view, R.id.tv_delete_account, "field 'mTvDeleteAccount'", TextView.class);
    tvDeleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMailActivity target = this.target;
    // This guard makes a second unbind an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStvAccount = null;
    target.mStvAccountName = null;
    target.mStvSendName = null;
    target.mStvSendCC = null;
    target.mStvSendSecret = null;
    target.mTvChangeAccount = null;
    target.mTvDeleteAccount = null;

    // Removing the listeners stops clicks on views that are still held from reaching the released
    // activity.
    stvAccountView.setOnClickListener(null);
    stvAccountView = null;
    stvAccountNameView.setOnClickListener(null);
    stvAccountNameView = null;
    stvSendNameView.setOnClickListener(null);
    stvSendNameView = null;
    stvSendCcView.setOnClickListener(null);
    stvSendCcView = null;
    stvSendSecretView.setOnClickListener(null);
    stvSendSecretView = null;
    tvChangeAccountView.setOnClickListener(null);
    tvChangeAccountView = null;
    tvDeleteAccountView.setOnClickListener(null);
    tvDeleteAccountView = null;
  }
}
