/*
 * Binds the activity's RecyclerView field to the view rv_file_list and clears it again on unbind.
 */
package com.selnetor.scrm.ui.email.ui.attachment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class AttachmentListActivity_ViewBinding implements Unbinder {
    private AttachmentListActivity target;

    @UiThread
    public AttachmentListActivity_ViewBinding(AttachmentListActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the view is missing or of another type.
        target.mRvFileList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'mRvFileList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AttachmentListActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the field, so this binding no longer holds the activity.
        this.target = null;

        target.mRvFileList = null;
    }
}
