/*
 * Shows a titled value that the user cannot edit, and returns the raw value when the form is
 * saved. setWidgetsData shows the default data first, then the stored value if there is one,
 * appending the unit only to the displayed text. mValue keeps the value without the unit.
 * dealMessage can later replace the shown value and can make a hidden item visible. getData writes
 * mValue back into the widget data before serialising it.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;

/**
 * 只读项
 * 只是将一个值显示在view上，不可编辑
 */
public class ReadOnlyFlowItem extends FlowItem implements WorkFlowItem {

    private TextView mTvTitle;
    private ImageView mImageView;

    private TextView mTvValue;
    /**
     * Raw value without the unit; getData saves it.
     */
    private String mValue = "";
    private WidgetsData mWidgetsData;
    private boolean autoWired;//是否自动关联，自动关联时显示提示图标
    private SimpleArrayMap<String, Double> moneySumMap;

    /**
     * autoWired is set after construction, so it takes effect only when setWidgetsData runs later.
     */
    public ReadOnlyFlowItem(Context context, boolean wired) {
        this(context, null);
        this.autoWired = wired;
    }

    public ReadOnlyFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadOnlyFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {

        // If setContent throws, for example when the message data is not a Boolean, the raw
        // message text is shown without the unit.
        try {
            setContent(message);
        } catch (Exception e) {
            mValue = message.getMsg();
            mTvValue.setText(message.getMsg());
        }
    }

    private void setContent(FlowItemMessage message) {
        //判断当前请假项是否隐藏,不为剩余天数
        if (getVisibility() == View.GONE) {
            ItemInfo itemInfo = message.getItemInfo();
            if (itemInfo != null && android.text.TextUtils.equals("leave_time_left", itemInfo.getId())) {
                return;
            }
            setVisibility(View.VISIBLE);
            mWidgetsData.setVisible(1);
        }
        // The message data decides whether the unit is shown: text "3" with unit "h" shows "3h",
        // while mValue stays "3".
        boolean isShowUnit = (boolean) message.getData();
        mValue = message.getMsg();
        String content = mValue + (isShowUnit ? mWidgetsData.getUnit() : "");
        mTvValue.setText(content);
    }

    private void init() {
        moneySumMap = new ArrayMap<>();
        View rootView = View.inflate(getContext(), R.layout.flow_readonly_item, null);
        addView(rootView);
        mTvTitle = rootView.findViewById(R.id.tv_flow_title);
        mTvValue = rootView.findViewById(R.id.tv_flow_value);
        mImageView = rootView.findViewById(R.id.iv_tag);
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        try {
            this.mWidgetsData = widgetsData;
            if (mWidgetsData != null) {
                setItemInfo(new ItemInfo(mWidgetsData.getField()));
                String title = this.mWidgetsData.getTitle();
                String placeholder = this.mWidgetsData.getPlaceholder();
                String defaultData = this.mWidgetsData.getDefaultData();
                String unit = mWidgetsData.getUnit();
                mTvTitle.setText(title);
                mTvValue.setHint(placeholder);
                // Default data is shown first; a non-empty value below replaces it. Only a
                // non-empty value forces the item visible.
                if (!TextUtils.isEmpty(defaultData)) {
                    defaultData += unit;
                    mTvValue.setText(defaultData);
                    mValue = this.mWidgetsData.getDefaultData();
                }

                String value = this.mWidgetsData.getValue();
                if (!TextUtils.isEmpty(value)) {
                    value += unit;
                    mTvValue.setText(value);
                    mValue = this.mWidgetsData.getValue();
                    setVisibility(View.VISIBLE);
                }
                if (autoWired) {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setOnClickListener(v -> ToastUtils.show(getContext(), getContext().getString(R.string.form_attention_autoWired)));
                } else {
                    mImageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, which can leave the view partly
            // filled.
            GoLog.error(e.getMessage());
        }

    }

    @Override
    public String getData(boolean delete) throws WorkFlowException {
        // Returns null when no widget data has been set.
        if (mWidgetsData != null) {
            mWidgetsData.setValue(mValue);
            return new Gson().toJson(mWidgetsData);
        } else {
            return null;
        }
    }

    @Override
    public void setError(WorkFlowException exception) {
        GoLog.error(exception.getMessage());
    }

    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    @Override
    public boolean dataIsChanged() {
        // A read-only item never reports a change.
        return false;
    }

    @Override
    public String getInputError() {
        return null;
    }

}
