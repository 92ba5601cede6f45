/*
 * Finds the verify-failed screen's error TextView in a given root view and assigns it to the
 * activity's tvErrorInfo. unbind then clears that field and the stored activity, and it throws
 * IllegalStateException if it is called a second time.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class VerifyFailedActivity_ViewBinding implements Unbinder {
    private VerifyFailedActivity target;

    @UiThread
    public VerifyFailedActivity_ViewBinding(VerifyFailedActivity target, View source) {
        this.target = target;

        target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyFailedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvErrorInfo = null;
    }
}
