/*
 * Connects MemberChooseDetailActivity to its layout. It assigns the RecyclerView field and
 * attaches debouncing click listeners to the clear and sure views, both of which call
 * onViewClicked, which tells them apart by view id. Those views are kept so unbind can detach
 * their listeners, and unbind throws if called a second time.
 */
package com.selnetor.scrm.ui.other.choose.member.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class MemberChooseDetailActivity_ViewBinding implements Unbinder {
  private MemberChooseDetailActivity target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View viewMemberChooseClear;

  private View viewMemberDetailSure;

  @UiThread
  public MemberChooseDetailActivity_ViewBinding(final MemberChooseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRvTopContact = Utils.findRequiredViewAsType(source, R.id.rv_topContact, "field 'mRvTopContact'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_choose_clear, "method 'onViewClicked'");
    viewMemberChooseClear = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a rapid
    // double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_member_detail_sure, "method 'onViewClicked'");
    viewMemberDetailSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberChooseDetailActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvTopContact = null;

    viewMemberChooseClear.setOnClickListener(null);
    viewMemberChooseClear = null;
    viewMemberDetailSure.setOnClickListener(null);
    viewMemberDetailSure = null;
  }
}
