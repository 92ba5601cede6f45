/*
 * Binds the confirm TextView of SelectFileActivity and routes its clicks to getFileBack; unbind
 * clears both, so the view no longer calls into the activity.
 */
package com.selnetor.scrm.ui.common.choosefile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class SelectFileActivity_ViewBinding implements Unbinder {
  private SelectFileActivity target;

  private View viewSelectNum;

  @UiThread
  public SelectFileActivity_ViewBinding(SelectFileActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no tv_selectNum view.
    view = Utils.findRequiredView(source, R.id.tv_selectNum, "field 'mTvSelectNum' and method 'getFileBack'");
    target.mTvSelectNum = Utils.castView(view, R.id.tv_selectNum, "field 'mTvSelectNum'", TextView.class);
    viewSelectNum = view;
    // The debouncing listener drops a click that arrives right after another, which avoids double
    // submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getFileBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFileActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSelectNum = null;

    viewSelectNum.setOnClickListener(null);
    viewSelectNum = null;
  }
}
