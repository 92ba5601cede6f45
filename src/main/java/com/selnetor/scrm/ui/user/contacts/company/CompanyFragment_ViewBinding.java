/*
 * Connects a CompanyFragment to its layout. The constructor finds the title text, the department
 * list and the breadcrumb view in the given root view and stores them in the fragment's fields,
 * and unbind sets those fields back to null. Construction must happen before the fragment reads
 * the fields.
 */
package com.selnetor.scrm.ui.user.contacts.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;

public class CompanyFragment_ViewBinding implements Unbinder {
  private CompanyFragment target;

  @UiThread
  public CompanyFragment_ViewBinding(CompanyFragment target, View source) {
    this.target = target;

    target.mTvContactTitle = Utils.findRequiredViewAsType(source, R.id.tv_contact_title, "field 'mTvContactTitle'", TextView.class);
    target.mRvDepartment = Utils.findRequiredViewAsType(source, R.id.rv_topContact, "field 'mRvDepartment'", RecyclerView.class);
    target.mBvCompany = Utils.findRequiredViewAsType(source, R.id.bv_company, "field 'mBvCompany'", BreadcrumbView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyFragment target = this.target;
    // A second call finds target already null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContactTitle = null;
    target.mRvDepartment = null;
    target.mBvCompany = null;
  }
}
