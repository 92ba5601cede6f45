/*
 * ButterKnife binder for ChooseFragment. Its constructor looks up each annotated view in the
 * inflated layout by id and casts it to the field's type, and Utils.findRequiredView throws if an
 * id is missing. unbind nulls the same fields and drops the target, so the fragment must not touch
 * those views afterwards.
 */
package com.selnetor.scrm.ui.other.choose.member.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.SideBar;

public class ChooseFragment_ViewBinding implements Unbinder
{
    private ChooseFragment target;

    @UiThread
    public ChooseFragment_ViewBinding(ChooseFragment target, View source)
    {
        this.target = target;

        target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.ll_inPage_search, "field 'mSearchLayout'", LinearLayout.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", ClearAbleEditText.class);
        target.mRvContacts = Utils.findRequiredViewAsType(source, R.id.contacts_recyclerview, "field 'mRvContacts'", RecyclerView.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        target.container = Utils.findRequiredView(source, R.id.fl_container, "field 'container'");
        target.mSidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSidebar'", SideBar.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ChooseFragment target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchLayout = null;
        target.mEtSearch = null;
        target.mRvContacts = null;
        target.mTvHint = null;
        target.container = null;
        target.mSidebar = null;
    }
}
