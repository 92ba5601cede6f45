/*
 * View binding for ChooseCompanyActivity: the constructor looks up the required RecyclerView and
 * stores it in the activity field, and unbind clears it again.
 */
package com.selnetor.scrm.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class ChooseCompanyActivity_ViewBinding implements Unbinder {
  private ChooseCompanyActivity target;

  @UiThread
  public ChooseCompanyActivity_ViewBinding(ChooseCompanyActivity target, View source) {
    this.target = target;

    target.mRvChooseCompany = Utils.findRequiredViewAsType(source, R.id.rv_choose_company1, "field 'mRvChooseCompany'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCompanyActivity target = this.target;
    // A second unbind throws, because the first call nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChooseCompany = null;
  }
}
