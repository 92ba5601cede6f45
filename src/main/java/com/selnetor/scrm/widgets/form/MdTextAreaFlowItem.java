/*
 * A multi-line text form field that keeps all of SingleInputFlowItem's behaviour and only swaps
 * the inflated layout; each constructor forwards to the matching superclass one.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

public class MdTextAreaFlowItem extends SingleInputFlowItem {
    public MdTextAreaFlowItem(Context context, boolean isEdit, boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        super(context, isEdit, autoWired, listener);
    }

    public MdTextAreaFlowItem(Context context, WorkFlowItemFactory.FormItemListener listener) {
        super(context, listener);
    }

    public MdTextAreaFlowItem(Context context, @Nullable AttributeSet attrs, WorkFlowItemFactory.FormItemListener listener) {
        super(context, attrs, listener);
    }

    public MdTextAreaFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, WorkFlowItemFactory.FormItemListener listener) {
        super(context, attrs, defStyleAttr, listener);
    }

    /**
     * Binds the same three views under the same ids, so the inherited logic can keep using
     * mEtValue, mTvTitle and mIvAutoWired.
     */
    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.flow_input_area_item, this, true);
        mEtValue = rootView.findViewById(R.id.et_value);
        mTvTitle = rootView.findViewById(R.id.input_title);
        mIvAutoWired = rootView.findViewById(R.id.iv_autoWired);
        // A read-only field can neither be focused nor typed into.
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);
    }

}
