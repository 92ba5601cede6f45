/*
 * Binds the required rich_text_view into the fragment's mRichTextView and clears that field on
 * unbind.
 */
package com.selnetor.scrm.ui.email.ui.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.richtexteditor.RichEditor;

public class WriteMailFragment_ViewBinding implements Unbinder {
    private WriteMailFragment target;

    @UiThread
    public WriteMailFragment_ViewBinding(WriteMailFragment target, View source) {
        this.target = target;

        target.mRichTextView = Utils.findRequiredViewAsType(source, R.id.rich_text_view, "field " +
                "'mRichTextView'", RichEditor.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WriteMailFragment target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRichTextView = null;
    }
}
