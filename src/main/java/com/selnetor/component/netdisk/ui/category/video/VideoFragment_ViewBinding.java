/*
 * Binds VideoFragment's view-type button after the base bindings are made. It finds the required
 * view by id, stores it in mIvViewType and sets a debouncing click listener that calls
 * switchViewType. unbind clears that field and the listener, then the base bindings, and throws if
 * it is called a second time.
 */
package com.selnetor.component.netdisk.ui.category.video;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryFragment_ViewBinding;

public class VideoFragment_ViewBinding extends BaseCategoryFragment_ViewBinding {
    private VideoFragment target;

    private View viewIvViewType;

    @UiThread
    public VideoFragment_ViewBinding(final VideoFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws with the given description if the layout lacks this id, so a
        // missing button shows up at bind time.
        view = Utils.findRequiredView(source, R.id.iv_view_type, "field 'mIvViewType' and method 'switchViewType'");
        target.mIvViewType = Utils.castView(view, R.id.iv_view_type, "field 'mIvViewType'", ImageView.class);
        viewIvViewType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.switchViewType();
            }
        });
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before anything else is cleared, so a repeated call reaches the exception above.
        this.target = null;

        target.mIvViewType = null;

        viewIvViewType.setOnClickListener(null);
        viewIvViewType = null;

        super.unbind();
    }
}
