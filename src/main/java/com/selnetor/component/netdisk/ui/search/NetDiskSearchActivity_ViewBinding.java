/*
 * Binds the activity's view fields from the inflated layout, sends clicks on the back icon and the
 * confirm item to onViewClicked, and clears everything again in unbind. Utils.findRequiredView and
 * findRequiredViewAsType throw when a view id is missing or has the wrong type, so a bad layout
 * fails in the constructor. The two clickable views are kept in fields so unbind can detach their
 * listeners.
 */
package com.selnetor.component.netdisk.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.widgets.TabItem;
import com.selnetor.gores.widgets.ClearAbleEditText;

public class NetDiskSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks it to catch a second call.
   */
  private NetDiskSearchActivity target;

  private View viewSearchBack;

  private View viewItemConfirm;

  @UiThread
  public NetDiskSearchActivity_ViewBinding(final NetDiskSearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_search_back, "field 'mIvSearchBack' and method 'onViewClicked'");
    target.mIvSearchBack = Utils.castView(view, R.id.iv_search_back, "field 'mIvSearchBack'", ImageView.class);
    viewSearchBack = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mMrlSearchBack = Utils.findRequiredViewAsType(source, R.id.mrl_search_back, "field 'mMrlSearchBack'", FrameLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", ClearAbleEditText.class);
    target.tlSlidTab = Utils.findRequiredViewAsType(source, R.id.tlSlidTab, "field 'tlSlidTab'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.item_confirm, "field 'mItemConfirm' and method 'onViewClicked'");
    target.mItemConfirm = Utils.castView(view, R.id.item_confirm, "field 'mItemConfirm'", TabItem.class);
    viewItemConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mVpFragments = Utils.findRequiredViewAsType(source, R.id.vp_fragments, "field 'mVpFragments'", ViewPager.class);
    target.mFlStatusView = Utils.findRequiredViewAsType(source, R.id.fl_status_view, "field 'mFlStatusView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetDiskSearchActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSearchBack = null;
    target.mMrlSearchBack = null;
    target.mEtSearch = null;
    target.tlSlidTab = null;
    target.mItemConfirm = null;
    target.mVpFragments = null;
    target.mFlStatusView = null;

    // The listeners hold the activity, so clearing them here releases it together with the nulled
    // fields.
    viewSearchBack.setOnClickListener(null);
    viewSearchBack = null;
    viewItemConfirm.setOnClickListener(null);
    viewItemConfirm = null;
  }
}
