/*
 * Binds FolderFragment's breadcrumb and list views from the inflated layout into its fields and
 * clears them again on unbind. A missing or wrongly typed view fails at bind time, and a second
 * unbind throws IllegalStateException.
 */
package com.selnetor.scrm.ui.common.file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;

public class FolderFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private FolderFragment target;

    @UiThread
    public FolderFragment_ViewBinding(FolderFragment target, View source) {
        this.target = target;

        target.mBvPath = Utils.findRequiredViewAsType(source, R.id.bv_path, "field 'mBvPath'", BreadcrumbView.class);
        target.mRvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvMain'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FolderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBvPath = null;
        target.mRvMain = null;
    }
}
