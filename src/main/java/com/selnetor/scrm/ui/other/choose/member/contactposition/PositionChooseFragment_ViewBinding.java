/*
 * Binds the breadcrumb view in the layout to the fragment's mBvCompany field, on top of the base
 * binding, and clears that field on unbind.
 */
package com.selnetor.scrm.ui.other.choose.member.contactposition;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment_ViewBinding;

public class PositionChooseFragment_ViewBinding extends ChooseFragment_ViewBinding {
  private PositionChooseFragment target;

  @UiThread
  public PositionChooseFragment_ViewBinding(PositionChooseFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mBvCompany = Utils.findRequiredViewAsType(source, R.id.bv_company, "field 'mBvCompany'", BreadcrumbView.class);
  }

  @Override
  public void unbind() {
    PositionChooseFragment target = this.target;
    // A second unbind throws; target is nulled before the field is cleared and the base unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBvCompany = null;

    super.unbind();
  }
}
