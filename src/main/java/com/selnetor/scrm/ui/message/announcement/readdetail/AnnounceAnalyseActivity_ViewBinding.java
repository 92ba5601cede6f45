/*
 * Binds the sliding tab strip and the view pager of the announcement read-status screen into
 * fields of AnnounceAnalyseActivity, finding each by id in the given root and casting it to the
 * field's type. unbind clears both fields and throws if called a second time, because the first
 * call sets target to null.
 */
package com.selnetor.scrm.ui.message.announcement.readdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.scrm.R;

public class AnnounceAnalyseActivity_ViewBinding implements Unbinder {
  private AnnounceAnalyseActivity target;

  @UiThread
  public AnnounceAnalyseActivity_ViewBinding(AnnounceAnalyseActivity target, View source) {
    this.target = target;

    target.mStlNotice = Utils.findRequiredViewAsType(source, R.id.stlNotice, "field 'mStlNotice'", SlidingTabLayout.class);
    target.mVpNotice = Utils.findRequiredViewAsType(source, R.id.vpNotice, "field 'mVpNotice'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnounceAnalyseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStlNotice = null;
    target.mVpNotice = null;
  }
}
