/*
 * Binds CategoryFragment's tab strip and pager fields to views found in a source view, and clears
 * them again on unbind.
 */
package com.selnetor.component.netdisk.ui.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.component.netdisk.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name identifies
    // the field in any failure.
    target.tlSlidTab = Utils.findRequiredViewAsType(source, R.id.tlSlidTab, "field 'tlSlidTab'", SlidingTabLayout.class);
    target.mVpFragments = Utils.findRequiredViewAsType(source, R.id.vp_fragments, "field 'mVpFragments'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind throws, since the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlSlidTab = null;
    target.mVpFragments = null;
  }
}
