/*
 * Butter Knife binding for ResetPwdActivity. The constructor finds each view in source by id,
 * stores it in the activity's fields and wires the submit button to clickSubmit. unbind reverses
 * all of this once.
 */
package com.selnetor.scrm.ui.login.reset;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  private View submitView;

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, using the
    // quoted description in the error.
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", TextView.class);
    target.mOldLayout = Utils.findRequiredViewAsType(source, R.id.old_pwd_layout, "field 'mOldLayout'", TextInputLayout.class);
    target.mEtOld = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'mEtOld'", TextInputEditText.class);
    target.mNewLayout = Utils.findRequiredViewAsType(source, R.id.new_pwd_layout, "field 'mNewLayout'", TextInputLayout.class);
    target.mEtNew = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'mEtNew'", TextInputEditText.class);
    target.mSureLayout = Utils.findRequiredViewAsType(source, R.id.new_confirm_layout, "field 'mSureLayout'", TextInputLayout.class);
    target.mEtSure = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mEtSure'", TextInputEditText.class);
    // The button is found once and cast separately because it backs both the field and the click
    // method. It is kept in submitView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'clickSubmit'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    submitView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so quick double taps call clickSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhone = null;
    target.mOldLayout = null;
    target.mEtOld = null;
    target.mNewLayout = null;
    target.mEtNew = null;
    target.mSureLayout = null;
    target.mEtSure = null;
    target.mBtnSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
