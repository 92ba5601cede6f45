/*
 * Binds LoginActivity's views and click handlers. Required views are looked up and cast into the
 * activity's fields, the login button calls attemptLogin, and the forgot-password text, if the
 * layout has one, calls jumpToForget. unbind reverses this by nulling the fields and detaching the
 * listeners it set.
 */
package com.selnetor.scrm.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can detach the click listeners attached here.
   */
  private View btnLoginView;
  private View forgetPasswordView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", ClearAbleEditText.class);
    target.mEtPassWord = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassWord'", TextInputEditText.class);
    target.mTilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'mTilName'", TextInputLayout.class);
    target.mTilPassWord = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'mTilPassWord'", TextInputLayout.class);
    View view;
    // The login button is found and cast in two steps because the raw view is also kept for its
    // listener; DebouncingOnClickListener filters rapid repeated clicks.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.attemptLogin();
      }
    });
    target.mCbRemember = Utils.findRequiredViewAsType(source, R.id.cb_remember, "field 'mCbRemember'", CheckBox.class);
    // The forgot-password view is optional: it uses a plain lookup, and the listener is attached
    // only when the layout contains the view.
    view = source.findViewById(R.id.tv_forget_password);
    if (view != null) {
      forgetPasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.jumpToForget(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
    target.mEtName = null;
    target.mEtPassWord = null;
    target.mTilName = null;
    target.mTilPassWord = null;
    target.mBtnLogin = null;
    target.mCbRemember = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    // Null when the layout had no forgot-password view.
    if (forgetPasswordView != null) {
      forgetPasswordView.setOnClickListener(null);
      forgetPasswordView = null;
    }
  }
}
