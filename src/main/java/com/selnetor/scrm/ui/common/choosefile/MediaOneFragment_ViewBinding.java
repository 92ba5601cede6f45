/*
 * Connects MediaOneFragment's RecyclerView field to the rv_main view in the inflated layout, and
 * clears it again on unbind. The lookup fails with an exception if the layout has no rv_main view.
 */
package com.selnetor.scrm.ui.common.choosefile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class MediaOneFragment_ViewBinding implements Unbinder {
  private MediaOneFragment target;

  @UiThread
  public MediaOneFragment_ViewBinding(MediaOneFragment target, View source) {
    this.target = target;

    target.mRvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvMain'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaOneFragment target = this.target;
    // Unbinding works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMain = null;
  }
}
