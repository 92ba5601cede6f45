/*
 * Binds the RecyclerView of TransportDownLoadListFrament by its rv_list id and sets the field back
 * to null on unbind. A second unbind throws IllegalStateException.
 */
package com.selnetor.component.netdisk.ui.transportlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.component.netdisk.R;

public class TransportDownLoadListFrament_ViewBinding implements Unbinder {
  private TransportDownLoadListFrament target;

  @UiThread
  public TransportDownLoadListFrament_ViewBinding(TransportDownLoadListFrament target,
      View source) {
    this.target = target;

    // This throws if rv_list is missing from the source view or is not a RecyclerView.
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransportDownLoadListFrament target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
  }
}
