/*
 * Assigns the activity's two view fields from views found by id under the given root, and sets
 * them back to null on unbind. The constructor fails if either view is missing or has the wrong
 * type.
 */
package com.selnetor.scrm.ui.message.announcement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 公告列表
 *
 */
public class AnnounceActivity_ViewBinding implements Unbinder {
  private AnnounceActivity target;

  @UiThread
  public AnnounceActivity_ViewBinding(AnnounceActivity target, View source) {
    this.target = target;

    target.mRvAnnounce = Utils.findRequiredViewAsType(source, R.id.rvAnnounce, "field 'mRvAnnounce'", RecyclerView.class);
    target.mSrlAnnounce = Utils.findRequiredViewAsType(source, R.id.srlAnnounce, "field 'mSrlAnnounce'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnounceActivity target = this.target;
    // Unbind can run only once: a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAnnounce = null;
    target.mSrlAnnounce = null;
  }
}
