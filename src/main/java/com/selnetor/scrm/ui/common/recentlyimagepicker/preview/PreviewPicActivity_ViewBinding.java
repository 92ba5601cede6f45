/*
 * Binds PreviewPicActivity's views from the inflated layout and sends clicks on close, delete and
 * confirm to onViewClicked, in the form ButterKnife.bind uses. The constructor looks up each
 * required view, failing if one is missing or has the wrong type, and keeps the three clickable
 * views so unbind can detach their listeners. unbind may run once: it clears the target's fields
 * and listeners, and a second call throws.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.gallary.SpeedRecyclerView;

public class PreviewPicActivity_ViewBinding implements Unbinder {
  private PreviewPicActivity target;

  private View closeClickView;
  private View deleteClickView;
  private View confirmClickView;

  @UiThread
  public PreviewPicActivity_ViewBinding(final PreviewPicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, and
    // castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    closeClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // divider is declared as a plain View, so no cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.view_divider, "field 'divider'");
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadLayout'", RelativeLayout.class);
    target.mRvPreviewContent = Utils.findRequiredViewAsType(source, R.id.rv_preview_content, "field 'mRvPreviewContent'", SpeedRecyclerView.class);
    target.mRvPicList = Utils.findRequiredViewAsType(source, R.id.rv_pic_list, "field 'mRvPicList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvViewProcess = Utils.findRequiredViewAsType(source, R.id.tv_view_progress, "field 'mTvViewProcess'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewPicActivity target = this.target;
    // Guards against a second unbind, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mIvDelete = null;
    target.divider = null;
    target.mHeadLayout = null;
    target.mRvPreviewContent = null;
    target.mRvPicList = null;
    target.mBtnConfirm = null;
    target.mTvViewProcess = null;

    // Detaching the listeners drops the references to the activity that the anonymous click
    // classes hold.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
