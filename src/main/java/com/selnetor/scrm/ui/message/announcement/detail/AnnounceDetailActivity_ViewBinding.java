/*
 * Binds the views of the announcement detail screen into fields of AnnounceDetailActivity and
 * connects the read-count text to the activity's onViewClicked handler. The constructor looks up
 * each view by id in the given root and casts it to the field's type. It keeps the target and the
 * clicked view so that unbind can clear them later. unbind may run only once; a second call
 * throws.
 */
package com.selnetor.scrm.ui.message.announcement.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.tencent.smtt.sdk.WebView;

public class AnnounceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AnnounceDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener, because the anonymous listener holds a
   * reference to the activity.
   */
  private View readNumView;

  @UiThread
  public AnnounceDetailActivity_ViewBinding(final AnnounceDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tvNoticeTitle, "field 'mTvNoticeTitle'", TextView.class);
    target.mTvNoticeDate = Utils.findRequiredViewAsType(source, R.id.tvNoticeDate, "field 'mTvNoticeDate'", TextView.class);
    target.mTvNoticePerson = Utils.findRequiredViewAsType(source, R.id.tvNoticePerson, "field 'mTvNoticePerson'", TextView.class);
    target.mTvReadTime = Utils.findRequiredViewAsType(source, R.id.tvReadTime, "field 'mTvReadTime'", TextView.class);
    // Looked up once and then cast, because the same view serves both the field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tvReadNum, "field 'mTvReadNum' and method 'onViewClicked'");
    target.mTvReadNum = Utils.castView(view, R.id.tvReadNum, "field 'mTvReadNum'", TextView.class);
    readNumView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wvNotice, "field 'mWebView'", WebView.class);
    target.mRvNotice = Utils.findRequiredViewAsType(source, R.id.rvNotice, "field 'mRvNotice'", RecyclerView.class);
    target.mLayoutExtra = Utils.findRequiredViewAsType(source, R.id.lLayoutExtra, "field 'mLayoutExtra'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnounceDetailActivity target = this.target;
    // Setting target to null before the fields are cleared makes this check fail on any later
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNoticeTitle = null;
    target.mTvNoticeDate = null;
    target.mTvNoticePerson = null;
    target.mTvReadTime = null;
    target.mTvReadNum = null;
    target.mWebView = null;
    target.mRvNotice = null;
    target.mLayoutExtra = null;

    // Removing the listener ends the view's hold on the activity through the listener.
    readNumView.setOnClickListener(null);
    readNumView = null;
  }
}
