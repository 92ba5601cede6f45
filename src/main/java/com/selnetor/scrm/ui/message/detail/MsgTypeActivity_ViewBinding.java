/*
 * Butter Knife binding for MsgTypeActivity. The constructor finds rv_msgType in the given root
 * view and assigns it to mRvMsgType, and it fails if that view is absent or has another type.
 * unbind clears the field and throws if it is called a second time.
 */
package com.selnetor.scrm.ui.message.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;

public class MsgTypeActivity_ViewBinding implements Unbinder {
    private MsgTypeActivity target;

    @UiThread
    public MsgTypeActivity_ViewBinding(MsgTypeActivity target, View source) {
        this.target = target;

        target.mRvMsgType = Utils.findRequiredViewAsType(source, R.id.rv_msgType, "field 'mRvMsgType'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMsgType = null;
    }
}
