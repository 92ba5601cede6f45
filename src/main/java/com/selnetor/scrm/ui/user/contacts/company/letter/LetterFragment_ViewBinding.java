/*
 * Connects a LetterFragment to its layout. The constructor finds the contact list, the side letter
 * bar and the hint text view in the root view and assigns them to the fragment, and unbind sets
 * them back to null. The views must be bound before initViews uses them.
 */
package com.selnetor.scrm.ui.user.contacts.company.letter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.SideBar;

public class LetterFragment_ViewBinding implements Unbinder {
  private LetterFragment target;

  @UiThread
  public LetterFragment_ViewBinding(LetterFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebar'", SideBar.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LetterFragment target = this.target;
    // Throws on a second unbind, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSidebar = null;
    target.mTvHint = null;
  }
}
