/*
 * Connects EditFormActivity to its layout by finding the pager and the warning text view in the
 * inflated view and storing them in the activity's fields, then clearing both on unbind.
 */
package com.selnetor.scrm.ui.form;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.selnetor.gores.widgets.NoScrollViewPager;

public class EditFormActivity_ViewBinding implements Unbinder {
    private EditFormActivity target;

    @UiThread
    public EditFormActivity_ViewBinding(EditFormActivity target, View source) {
        this.target = target;

        // Both lookups are required, so a missing view or one of the wrong type fails here instead
        // of leaving a null field.
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.sc_container, "field 'mVpContainer'", NoScrollViewPager.class);
        target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warning, "field 'mTvWarning'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditFormActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVpContainer = null;
        target.mTvWarning = null;
    }
}
