/*
 * Binds the fragment's linearLayout field to the view with id ll_main when constructed and sets it
 * back to null on unbind. Unbind works only once, because the first call clears the stored target
 * and any later call throws.
 */
package com.selnetor.scrm.ui.form.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
