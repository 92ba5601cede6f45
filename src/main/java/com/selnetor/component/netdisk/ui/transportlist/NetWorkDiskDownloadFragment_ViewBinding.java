/*
 * Binds the tab strip and the pager of NetWorkDiskDownloadFragment by view id from the inflated
 * layout, and sets both fields back to null on unbind. The constructor runs on the UI thread with
 * the inflated root view, and unbind works only once per binding.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.component.netdisk.R;

public class NetWorkDiskDownloadFragment_ViewBinding implements Unbinder {
  private NetWorkDiskDownloadFragment target;

  @UiThread
  public NetWorkDiskDownloadFragment_ViewBinding(NetWorkDiskDownloadFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view is not
    // of the given class. The quoted string names the field in that error.
    target.tlSlidTab = Utils.findRequiredViewAsType(source, R.id.tlSlidTab, "field 'tlSlidTab'", SlidingTabLayout.class);
    target.mVpList = Utils.findRequiredViewAsType(source, R.id.vp_list, "field 'mVpList'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetWorkDiskDownloadFragment target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlSlidTab = null;
    target.mVpList = null;
  }
}
