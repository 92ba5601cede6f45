/*
 * Butter Knife binding that looks up the hint text and client grid by id in the source view and
 * stores them in SelectMailActivity's fields. unbind clears those fields and the target, so a
 * second unbind throws IllegalStateException.
 */
package com.selnetor.scrm.ui.email.ui.bind.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

/**
 * Butter Knife View Bindings.
 */
public class SelectMailActivity_ViewBinding implements Unbinder {
    private SelectMailActivity target;

    @UiThread
    public SelectMailActivity_ViewBinding(SelectMailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted field name appears in that error.
        target.tvBindHint = Utils.findRequiredViewAsType(source, R.id.tv_bind_hint, "field 'tvBindHint'", TextView.class);
        target.mRvMailClients = Utils.findRequiredViewAsType(source, R.id.rv_email_clients, "field 'mRvMailClients'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMailActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBindHint = null;
        target.mRvMailClients = null;
    }
}
