/*
 * Shows one yes/no form field as a title and a switch, storing the answer in the WidgetsData as
 * "1" or "0". setWidgetsData loads the title and stored value and records the loaded switch state.
 * It then attaches a change listener that writes each new value back and tells the
 * FormItemListener whether the state now differs from the loaded one. getData serialises the whole
 * WidgetsData to JSON, filling an empty value with "0" first. The switch is disabled unless the
 * item was built with isEdit true, which only the three-argument constructor can set.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

/**
 * 是否flow子项
 *
 */
public class BooleanFlowItem extends FlowItem implements WorkFlowItem {

    private SwitchCompat mSelect;
    private TextView mTvTitle;
    private WidgetsData mWidgetsData;
    private WorkFlowItemFactory.FormItemListener listener;
    /**
     * Encodings of the switch state in the field value: showChoose reads them and the change
     * listener writes them.
     */
    private static final String YES = "1";
    private static final String NO = "0";
    private boolean isEdit;
    /**
     * Switch state right after setWidgetsData loaded the value; dataIsChanged compares the live
     * state against it.
     */
    private boolean mOriginChecked;

    public BooleanFlowItem(Context context, Boolean isEdit, WorkFlowItemFactory.FormItemListener listener) {
        super(context);
        // Assigned before init because init reads isEdit to decide whether the switch is enabled.
        this.isEdit = isEdit;
        this.listener = listener;
        init(context);
    }

    public BooleanFlowItem(@NonNull Context context) {
        super(context);
        // isEdit keeps its default false here, so init disables the switch and no listener is set.
        init(context);
    }

    public BooleanFlowItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BooleanFlowItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View actionBar = LayoutInflater.from(context).inflate(R.layout.boolean_seletor_view, this, true);
        mTvTitle = actionBar.findViewById(R.id.tv_title);
        mSelect = actionBar.findViewById(R.id.switch_choose);
        if (!isEdit) {
            mSelect.setEnabled(false);
        }
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        mWidgetsData = widgetsData;
        mTvTitle.setText(mWidgetsData.getTitle());
        // The value is applied before the listener is attached, so loading neither writes back nor
        // fires isInputChange; a value other than "1" or "0" leaves the switch in its inflated
        // state.
        showChoose(mWidgetsData.getValue());
        // Captured after showChoose so the baseline is the loaded state, e.g. a stored "1" gives
        // true.
        mOriginChecked = mSelect.isChecked();
        mSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mWidgetsData.setValue(YES);
            } else {
                mWidgetsData.setValue(NO);
            }
            // With a loaded "0", switching on reports true and switching back off reports false,
            // since the state again matches the baseline.
            listener.isInputChange(widgetsData.getField(), dataIsChanged());
        });
        setItemInfo(new ItemInfo(mWidgetsData.getField()));
    }

    private void showChoose(String value) {
        if (YES.equals(value)){
            mSelect.setChecked(true);
        }else if (NO.equals(value)){
            mSelect.setChecked(false);
        }
    }

    @Override
    public String getData(boolean isEdit) throws WorkFlowException {
        // An untouched field with an empty value is sent as "0", matching an unchecked switch.
        if (TextUtils.isEmpty(mWidgetsData.getValue())) {
            mWidgetsData.setValue("0");
        }
        return new Gson().toJson(mWidgetsData);
    }

    @Override
    public String getInputError() {
        // Always reports no input error for this item.
        return null;
    }

    @Override
    public boolean dataIsChanged() {
        if (mWidgetsData == null) {
            return false;
        }
        // Returns true when the switch state differs from the loaded one. Before setWidgetsData it returns false.
        return mSelect.isChecked() != mOriginChecked;
    }

    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    @Override
    public void setError(WorkFlowException e) {

    }

    @Override
    protected void dealMessage(FlowItemMessage msg) {

    }

}
