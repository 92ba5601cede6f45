/*
 * Connects EmailCcListActivity to its layout by finding the address RecyclerView in the inflated
 * view and storing it in the activity, then clearing it on unbind.
 */
package com.selnetor.scrm.ui.email.ui.setting.cclist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class EmailCcListActivity_ViewBinding implements Unbinder {
    private EmailCcListActivity target;

    @UiThread
    public EmailCcListActivity_ViewBinding(EmailCcListActivity target, View source) {
        this.target = target;

        // The lookup is required, so a missing view or one of another type fails here instead of
        // leaving the field null.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_address_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmailCcListActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
