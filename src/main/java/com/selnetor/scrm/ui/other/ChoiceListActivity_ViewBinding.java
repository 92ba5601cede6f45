/*
 * Binds the four views of ChoiceListActivity from its inflated layout and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which throws if a view is absent or of
 * another type. unbind nulls the same fields and can run only once; a second call throws
 * IllegalStateException.
 */
package com.selnetor.scrm.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class ChoiceListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ChoiceListActivity target;

    @UiThread
    public ChoiceListActivity_ViewBinding(ChoiceListActivity target, View source) {
        this.target = target;

        target.mRvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvMain'", RecyclerView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.rvRightChild = Utils.findRequiredViewAsType(source, R.id.rv_right_child, "field 'rvRightChild'", RecyclerView.class);
        target.childTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_child_title, "field 'childTitleTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChoiceListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMain = null;
        target.mDrawerLayout = null;
        target.rvRightChild = null;
        target.childTitleTv = null;
    }
}
