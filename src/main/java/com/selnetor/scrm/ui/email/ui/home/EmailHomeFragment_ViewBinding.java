/*
 * Wires an EmailHomeFragment to its layout. The constructor finds each required view under source
 * by id, casts it to the field's type and stores it on the fragment. Eight clickable views get a
 * debouncing listener that forwards to the fragment's onClick. Those clickable views are also kept
 * in this object's own fields, so unbind can later clear the fragment's view fields and detach
 * every listener. unbind works only once; a second call throws.
 */
package com.selnetor.scrm.ui.email.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.im.R;
import com.selnetor.scrm.widgets.UserHead;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EmailHomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private EmailHomeFragment target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the other view fields
   * below.
   */
  private View viewBtnBindMail;

  private View viewTvEmailType;

  private View viewIvWriteEmail;

  private View viewTvSelectAll;

  private View viewErrorAttention;

  private View viewTvCancel;

  private View viewIvEmailSearch;

  private View viewIvEmailMore;

  @UiThread
  public EmailHomeFragment_ViewBinding(final EmailHomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view so the same reference can be cast into a field and also given
    // a listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.commonToolbar, "field 'mToolbar'", Toolbar.class);
    target.mUserHead = Utils.findRequiredViewAsType(source, R.id.iv_head_logo, "field 'mUserHead'", UserHead.class);
    // Views that also carry a click handler are fetched as a plain View first and cast afterwards,
    // so the uncast reference can hold the listener.
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.btn_bind_mail, "field 'mBtnBindMail' and method 'onClick'");
    target.mBtnBindMail = Utils.castView(view, com.selnetor.scrm.R.id.btn_bind_mail, "field 'mBtnBindMail'", Button.class);
    viewBtnBindMail = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession; each
    // clickable view passes itself as v to the shared target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.tv_email_type, "field 'mTvEmailType' and method 'onClick'");
    target.mTvEmailType = Utils.castView(view, com.selnetor.scrm.R.id.tv_email_type, "field 'mTvEmailType'", TextView.class);
    viewTvEmailType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, com.selnetor.scrm.R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mRvEmailList = Utils.findRequiredViewAsType(source, com.selnetor.scrm.R.id.rv_email_list, "field 'mRvEmailList'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.iv_write_email, "field 'mIvWriteEmail' and method 'onClick'");
    // The write-email view is stored as a plain View, so no cast is made.
    target.mIvWriteEmail = view;
    viewIvWriteEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both edit containers are bound without a class argument and have no click handler.
    target.mBatchEditContainer = Utils.findRequiredView(source, com.selnetor.scrm.R.id.ll_email_batch_edit_menu_container, "field 'mBatchEditContainer'");
    target.mRlBatchEdit = Utils.findRequiredView(source, com.selnetor.scrm.R.id.rl_edit_header, "field 'mRlBatchEdit'");
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.tv_select_all, "field 'mTvSelectAll' and method 'onClick'");
    target.mTvSelectAll = Utils.castView(view, com.selnetor.scrm.R.id.tv_select_all, "field 'mTvSelectAll'", TextView.class);
    viewTvSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSelectCount = Utils.findRequiredViewAsType(source, com.selnetor.scrm.R.id.tv_select_count, "field 'mTvSelectCount'", TextView.class);
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.rl_error_pwd, "field 'mErrorAttention' and method 'onClick'");
    target.mErrorAttention = Utils.castView(view, com.selnetor.scrm.R.id.rl_error_pwd, "field 'mErrorAttention'", RelativeLayout.class);
    viewErrorAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The cancel, search and more views are bound only for their click handler, and the fragment
    // holds no field for them; cancel's id comes from the com.selnetor.component.netdisk R class
    // rather than the scrm one.
    view = Utils.findRequiredView(source, com.selnetor.component.netdisk.R.id.tv_cancel, "method 'onClick'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.iv_email_search, "method 'onClick'");
    viewIvEmailSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.selnetor.scrm.R.id.iv_email_more, "method 'onClick'");
    viewIvEmailMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the bindings: the fragment's view fields are nulled so the views can be collected,
   * and the listeners are removed from the retained views.
   */
  @Override
  @CallSuper
  public void unbind() {
    EmailHomeFragment target = this.target;
    // A second call finds target already null and throws, since the listener fields below would be
    // null as well.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields the constructor assigned are cleared; the three handler-only views have no
    // fragment field.
    target.mToolbar = null;
    target.mUserHead = null;
    target.mBtnBindMail = null;
    target.mTvEmailType = null;
    target.mSmartRefreshLayout = null;
    target.mRvEmailList = null;
    target.mIvWriteEmail = null;
    target.mBatchEditContainer = null;
    target.mRlBatchEdit = null;
    target.mTvSelectAll = null;
    target.mTvSelectCount = null;
    target.mErrorAttention = null;

    viewBtnBindMail.setOnClickListener(null);
    viewBtnBindMail = null;
    viewTvEmailType.setOnClickListener(null);
    viewTvEmailType = null;
    viewIvWriteEmail.setOnClickListener(null);
    viewIvWriteEmail = null;
    viewTvSelectAll.setOnClickListener(null);
    viewTvSelectAll = null;
    viewErrorAttention.setOnClickListener(null);
    viewErrorAttention = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewIvEmailSearch.setOnClickListener(null);
    viewIvEmailSearch = null;
    viewIvEmailMore.setOnClickListener(null);
    viewIvEmailMore = null;
  }
}
