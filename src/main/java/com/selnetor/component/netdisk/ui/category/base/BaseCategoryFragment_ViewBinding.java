/*
 * Connects the fragment's annotated view fields to the views in its layout and routes debounced
 * clicks on the selector panel to onClickSelector. The constructor fills the five view fields from
 * the root view and keeps the selector view so unbind can detach its listener. unbind nulls those
 * fields and clears the listener; calling it a second time throws because the target has already
 * been cleared.
 */
package com.selnetor.component.netdisk.ui.category.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.component.netdisk.R;

public class BaseCategoryFragment_ViewBinding implements Unbinder {
    private BaseCategoryFragment target;

    private View clickListener;

    @UiThread
    public BaseCategoryFragment_ViewBinding(BaseCategoryFragment target, View view) {
        this.target = target;

        target.mTvSort = Utils.findRequiredViewAsType(view, R.id.tv_sort, "field 'mTvSort'", TextView.class);
        target.mRvResult = Utils.findRequiredViewAsType(view, R.id.rv_result, "field 'mRvResult'", RecyclerView.class);
        target.mLlSetting = Utils.findRequiredView(view, R.id.ll, "field 'mLlSetting'");
        // The selector view serves both as a bound field and as a click target, so one lookup
        // feeds the field, the stored listener view and the listener.
        View selectorView = Utils.findRequiredView(view, R.id.ll_selector, "field 'mLlSelector' and method 'onClickSelector'");
        target.mLlSelector = selectorView;
        clickListener = selectorView;
        // The debouncing listener drops rapid repeated clicks, so a double tap cannot start two
        // hide animations on the panel.
        selectorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelector();
            }
        });
        target.mRvSelector = Utils.findRequiredViewAsType(view, R.id.rv_selector, "field 'mRvSelector'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseCategoryFragment target = this.target;
        // target is set to null on the first unbind, so a second call is rejected before any field
        // is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvSort = null;
        target.mRvResult = null;
        target.mLlSetting = null;
        target.mLlSelector = null;
        target.mRvSelector = null;

        clickListener.setOnClickListener(null);
        clickListener = null;
    }
}
