/*
 * Binds ImageFragment's RecyclerView from the layout into mRvMain and nulls it on unbind. A
 * missing view fails at bind time, and a second unbind throws IllegalStateException.
 */
package com.selnetor.scrm.ui.common.file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class ImageFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind so that a repeated call can be detected.
     */
    private ImageFragment target;

    @UiThread
    public ImageFragment_ViewBinding(ImageFragment target, View source) {
        this.target = target;

        target.mRvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvMain'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMain = null;
    }
}
