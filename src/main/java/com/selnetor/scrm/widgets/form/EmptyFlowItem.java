/*
 * Placeholder form item that shows a given string as its title, keeps the WidgetsData it is
 * handed, and returns it unchanged as JSON from getData. It reports no changes, no input error and
 * no upload data, and it ignores messages.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;

/**
 * 空widgets
 */

public class EmptyFlowItem extends FlowItem implements WorkFlowItem {
    /**
     * Held only so getData can echo it back.
     */
    private WidgetsData mWidgetsData;
    private Context mContext;
    private TextView mTvTitle;
    /**
     * Text shown as the title, taken from the constructor's widgetsString.
     */
    private String mDataType;

    /**
     * isEdit is not used here; mContext and mDataType must be set before initView reads them.
     */
    public EmptyFlowItem(Context context, boolean isEdit,String widgetsString) {
        this(context, null);
        mContext=context;
        mDataType=widgetsString;
        initView();
    }

    public EmptyFlowItem(Context context) {
        this(context, null);
    }

    public EmptyFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        // attachToRoot is true, so the title lookup searches this item's own children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.flow_empty_item, this, true);

        mTvTitle=view.findViewById(R.id.input_title);
        mTvTitle.setText(mDataType);
    }
    @Override
    protected void dealMessage(FlowItemMessage message) {
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        try {
            mWidgetsData = widgetsData;
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }

    @Override
    public String getData(boolean isCheckPreEmpty) throws WorkFlowException {

            // No required check is made here, whatever isCheckPreEmpty says; if setWidgetsData
            // never ran, Gson returns the string "null".
            Gson gson = new Gson();
            return gson.toJson(mWidgetsData);
    }

    @Override
    public void setError(WorkFlowException wfe) {
        GoLog.error(wfe.getMessage());
    }

    @Override
    public String getInputError() {
        return null;
    }

    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    @Override
    public boolean dataIsChanged() {
        // Always false, so the form never treats this item as edited.
        return false;
    }


}
