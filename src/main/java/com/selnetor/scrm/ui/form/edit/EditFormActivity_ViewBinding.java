package com.selnetor.scrm.ui.form.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.NoScrollViewPager;

/**
 * View binding for EditFormActivity. The constructor looks up the four views in source, assigns
 * them to the activity's fields, and wires the submit button to onClick through a debouncing
 * listener. unbind reverses all of this and may be called only once.
 */
public class EditFormActivity_ViewBinding implements Unbinder {
  private EditFormActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View submitView;

  @UiThread
  public EditFormActivity_ViewBinding(final EditFormActivity target, View source) {
    this.target = target;

    View view;
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.sc_container, "field 'mVpContainer'", NoScrollViewPager.class);
    // A required lookup: if the id is absent from the layout, binding throws instead of leaving
    // the field null.
    view = Utils.findRequiredView(source, R.id.submitContainer_button, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.submitContainer_button, "field 'mBtnSubmit'", Button.class);
    submitView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive while a previous click is still
    // being dispatched, which prevents double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'mTvWarning'", TextView.class);
    target.mLlSubmit = Utils.findRequiredViewAsType(source, R.id.ll_submit, "field 'mLlSubmit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFormActivity target = this.target;
    // A second unbind fails fast because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContainer = null;
    target.mBtnSubmit = null;
    target.mTvWarning = null;
    target.mLlSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
