/*
 * Looks up the search field and the result list by id in source and stores them on
 * CompanySearchActivity. unbind nulls both fields, and a second call throws because target is
 * already null.
 */
package com.selnetor.scrm.ui.user.contacts.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;

/**
 * {@link CompanySearchActivity}的ViewBinding
 */
public class CompanySearchActivity_ViewBinding implements Unbinder {
  private CompanySearchActivity target;

  @UiThread
  public CompanySearchActivity_ViewBinding(CompanySearchActivity target, View source) {
    this.target = target;

    // If either id is absent from source or the view has the wrong type, the lookup fails with an
    // error that quotes the field description.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", ClearAbleEditText.class);
    target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRvSearch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanySearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mRvSearch = null;
  }
}
