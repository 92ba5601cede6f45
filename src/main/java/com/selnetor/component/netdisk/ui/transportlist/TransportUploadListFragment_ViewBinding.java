/*
 * Binds the fragment's RecyclerView field from the inflated view when the binding is constructed,
 * and clears it again on unbind.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.component.netdisk.R;

public class TransportUploadListFragment_ViewBinding implements Unbinder {
  private TransportUploadListFragment target;

  @UiThread
  public TransportUploadListFragment_ViewBinding(TransportUploadListFragment target, View source) {
    this.target = target;

    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransportUploadListFragment target = this.target;
    // The target is nulled on the first unbind, so a second call finds null and throws; each
    // binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
  }
}
