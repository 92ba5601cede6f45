/*
 * Binds the breadcrumb view bv_company to mBvCompany after the base class has made its own
 * bindings. unbind clears this field before calling the base unbind.
 */
package com.selnetor.scrm.ui.other.choose.member.contactdepart;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment_ViewBinding;

public class DepartChooseFragment_ViewBinding extends ChooseFragment_ViewBinding {
  private DepartChooseFragment fragment;

  @UiThread
  public DepartChooseFragment_ViewBinding(DepartChooseFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.mBvCompany = Utils.findRequiredViewAsType(source, R.id.bv_company, "field 'mBvCompany'", BreadcrumbView.class);
  }

  @Override
  public void unbind() {
    DepartChooseFragment fragment = this.fragment;
    // The fragment reference is cleared below, so a second unbind call fails here.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mBvCompany = null;

    super.unbind();
  }
}
