/*
 * Binds WebChooseTimeActivity's views. The constructor assigns the required mRvTime RecyclerView.
 * When tv_start or tv_end exist in the given source view, it routes their clicks to target.onClick
 * through a debouncing listener. unbind reverses this by nulling the field and detaching both
 * listeners, and it may run only once per binding.
 */
package com.selnetor.scrm.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class WebChooseTimeActivity_ViewBinding implements Unbinder {
    private WebChooseTimeActivity target;

    private View viewTvStart;
    private View viewTvEnd;

    @UiThread
    public WebChooseTimeActivity_ViewBinding(final WebChooseTimeActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife's required lookup throws an exception naming the field if rv_time is absent
        // or is not a RecyclerView, unlike the two optional lookups below.
        target.mRvTime = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'mRvTime'", RecyclerView.class);
        // onClick is @Optional: tv_start and tv_end are in the footer, not in the activity layout.
        view = source.findViewById(R.id.tv_start);
        if (view != null) {
            // The view is kept only so unbind can detach its listener; the field stays null when
            // the view was absent.
            viewTvStart = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onClick(clickedView);
                }
            });
        }
        view = source.findViewById(R.id.tv_end);
        if (view != null) {
            viewTvEnd = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onClick(clickedView);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        WebChooseTimeActivity target = this.target;
        // A second unbind finds target already null and throws, so the owner must call it exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvTime = null;

        if (viewTvStart != null) {
            viewTvStart.setOnClickListener(null);
            viewTvStart = null;
        }
        if (viewTvEnd != null) {
            viewTvEnd.setOnClickListener(null);
            viewTvEnd = null;
        }
    }
}
