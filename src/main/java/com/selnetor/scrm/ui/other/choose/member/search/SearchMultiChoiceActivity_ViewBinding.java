/*
 * Looks up the activity's search views by id in a given root view and assigns them to its fields,
 * then clears them again on unbind.
 */
package com.selnetor.scrm.ui.other.choose.member.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;

public class SearchMultiChoiceActivity_ViewBinding implements Unbinder {
  private SearchMultiChoiceActivity target;

  @UiThread
  public SearchMultiChoiceActivity_ViewBinding(SearchMultiChoiceActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the layout or the view has a different type,
    // naming the field in the message.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", ClearAbleEditText.class);
    target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRvSearch'", RecyclerView.class);
    target.mBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    target.mTvSearchLine = Utils.findRequiredView(source, R.id.tv_search_line, "field 'mTvSearchLine'");
    target.mTvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_search_type, "field 'mTvSearchType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMultiChoiceActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mRvSearch = null;
    target.mBtnSubmit = null;
    target.mTvSearchLine = null;
    target.mTvSearchType = null;
  }
}
