/*
 * Binds the fragment's ll_main and sv_nested views into its fields on construction, failing when
 * either is missing or has the wrong type; unbind clears both fields and the stored target.
 */
package com.selnetor.scrm.ui.form;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class EditFormFragment_ViewBinding implements Unbinder {
    private EditFormFragment target;

    @UiThread
    public EditFormFragment_ViewBinding(EditFormFragment target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the view is absent.
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'linearLayout'", LinearLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.sv_nested, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFormFragment target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.linearLayout = null;
        target.nestedScrollView = null;
    }
}
