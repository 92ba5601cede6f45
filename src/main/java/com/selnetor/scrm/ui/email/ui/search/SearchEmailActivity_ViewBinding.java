/*
 * Binds the search field, the result list and the time-condition label of SearchEmailActivity from
 * a root view, and sends clicks on the label to the activity's onClick. unbind clears the fields
 * and the listener, and may run only once per binding.
 */
package com.selnetor.scrm.ui.email.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;

public class SearchEmailActivity_ViewBinding implements Unbinder {
  private SearchEmailActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View timeConditionView;

  @UiThread
  public SearchEmailActivity_ViewBinding(final SearchEmailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", ClearAbleEditText.class);
    target.mRvEmailList = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'mRvEmailList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_time_condition, "field 'mTvTimeCondition' and method 'onClick'");
    target.mTvTimeCondition = Utils.castView(view, R.id.tv_time_condition, "field 'mTvTimeCondition'", TextView.class);
    timeConditionView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so the popup is not
    // opened twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchEmailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mRvEmailList = null;
    target.mTvTimeCondition = null;

    timeConditionView.setOnClickListener(null);
    timeConditionView = null;
  }
}
