/*
 * Binds the read and not-read header layouts, the list and the refresh layout of the announcement
 * read-status page into fields of AnnounceAnalyseFragment, finding each by id in the fragment's
 * root view and casting it to the field's type. unbind nulls the four fields and throws on a
 * second call, because it clears target after checking it on entry.
 */
package com.selnetor.scrm.ui.message.announcement.readdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AnnounceAnalyseFragment_ViewBinding implements Unbinder {
  private AnnounceAnalyseFragment target;

  @UiThread
  public AnnounceAnalyseFragment_ViewBinding(AnnounceAnalyseFragment target, View source) {
    this.target = target;

    target.mLayoutRead = Utils.findRequiredViewAsType(source, R.id.llRead, "field 'mLayoutRead'", LinearLayout.class);
    target.mLayoutNotRead = Utils.findRequiredViewAsType(source, R.id.llNotRead, "field 'mLayoutNotRead'", LinearLayout.class);
    target.mRvNotice = Utils.findRequiredViewAsType(source, R.id.rvNotice, "field 'mRvNotice'", RecyclerView.class);
    target.mSrlNotice = Utils.findRequiredViewAsType(source, R.id.srlNotice, "field 'mSrlNotice'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnounceAnalyseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRead = null;
    target.mLayoutNotRead = null;
    target.mRvNotice = null;
    target.mSrlNotice = null;
  }
}
