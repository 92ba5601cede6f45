/*
 * Wires a FileSelectActivity to its layout with ButterKnife. The constructor finds the tab strip,
 * pager and selection-count text view in the source view and stores them in the activity's fields.
 * It also puts a debounced click listener on the count view, which calls getFileBack. unbind
 * undoes this by nulling the fields and removing the listener, and it may run once per binding.
 */
package com.selnetor.scrm.ui.common.file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.scrm.R;

public class FileSelectActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private FileSelectActivity target;

    /**
     * Kept so unbind can still remove the click listener after target's field has been cleared.
     */
    private View selectNumView;

    @UiThread
    public FileSelectActivity_ViewBinding(final FileSelectActivity target, View source) {
        this.target = target;

        target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_main, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'mViewPager'", ViewPager.class);
        // Fetched as a plain View because it serves both as the cast field and as the click
        // target; the description string names both uses in the error raised if the view is
        // missing.
        View view = Utils.findRequiredView(source, R.id.tv_selectNum, "field 'mTvSelectNum' and method 'getFileBack'");
        target.mTvSelectNum = Utils.castView(view, R.id.tv_selectNum, "field 'mTvSelectNum'", TextView.class);
        selectNumView = view;
        // DebouncingOnClickListener ignores a click that follows another in the same main-thread
        // frame, so a fast double tap calls getFileBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getFileBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FileSelectActivity target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSlidingTabLayout = null;
        target.mViewPager = null;
        target.mTvSelectNum = null;

        selectNumView.setOnClickListener(null);
        selectNumView = null;
    }
}
