/*
 * Base form field for values chosen on another screen rather than typed: it shows the current
 * value in a text input and, when editable, opens the subclass's chooser on tap. setWidgetsData
 * loads the field definition, adds an asterisk to required titles, records the starting value and
 * displays it through the subclass's convertIdValue. getData writes the subclass's getValue into
 * the definition and serializes it to JSON, while dataIsChanged compares that value with the
 * starting one. Only the (Context, boolean) constructor inflates the layout, so setWidgetsData
 * needs an instance built that way.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.interfaces.WorkFlowItem;

public abstract class ChoiceFlowItem extends FlowItem implements WorkFlowItem {
    protected TextInputEditText mEtValue;
    protected TextInputLayout mIlValue;
    protected RelativeLayout mLayout;

    /**
     * Raw value from the last setWidgetsData, used as the baseline in dataIsChanged; it becomes
     * null if the definition had no value.
     */
    protected String preInput = "";
    /**
     * True only when the definition's data type format is "single"; kept for subclasses to read.
     */
    protected boolean mSingle;
    private boolean mIsRequire;
    protected boolean isEdit;
    protected WidgetsData mWidgetsData;



    protected Context mContext;

    public ChoiceFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChoiceFlowItem(Context context, boolean isEdit) {
        this(context, null);
        this.isEdit = isEdit;
        // Set before initView because inflation needs it.
        mContext = context;
        initView();
    }

    public ChoiceFlowItem(Context context) {
        this(context, null);
    }

    public ChoiceFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.flow_choice_item, this, true);
        mEtValue = view.findViewById(R.id.et_value);
        mIlValue = view.findViewById(R.id.il_value);
        mLayout = view.findViewById(R.id.rl_main);
        // Both branches apply isEdit the same way, so a read-only field can neither take focus nor
        // accept input.
        if (isEdit) {
            mEtValue.setFocusable(isEdit);
            mEtValue.setEnabled(isEdit);
        } else {
            mEtValue.setFocusable(isEdit);
            mEtValue.setEnabled(isEdit);
        }

        if (isEdit) {
            // In edit mode, tapping the field opens the subclass's chooser instead of typing.
            mEtValue.setOnClickListener(view1 -> jumpToChoose());
        }


    }

    @Override
    public void setWidgetsData(WidgetsData data) {
        try {
            mWidgetsData =data;
            if (mWidgetsData != null) {
                // Ties this view to the field id so that FlowItem passes on only bus messages
                // addressed to this field.
                setItemInfo(new ItemInfo(mWidgetsData.getField()));
                mSingle = "single".equals(data.getDataTypeFormat());
                WidgetsData.CheckRuleBean rule = mWidgetsData.getCheckRule();
                mIsRequire = rule != null && rule.isIsRequired();
                if (mIsRequire) {
                    mIlValue.setHint(mWidgetsData.getTitle() + " *");
                } else {
                    mIlValue.setHint(mWidgetsData.getTitle());
                }
                preInput = mWidgetsData.getValue();
                // The stored value is displayed only after the subclass's convertIdValue turns it
                // into display text.
                mEtValue.setText(convertIdValue(preInput));
            }
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }


    abstract String convertIdValue(String preInput);

    abstract String getValue();

    abstract void jumpToChoose();


    @Override
    public String getData(boolean needCheck) throws WorkFlowException {
        // needCheck is not used here: no rule is checked, and the subclass value is written into
        // the definition before serializing. mWidgetsData must already have been set to non-null
        // data.
        mWidgetsData.setValue(this.getValue());
        Gson gson = new Gson();
        return gson.toJson(mWidgetsData);
    }

    public UploadMessage getUploadData() {
        return null;
    }

    public void setError(WorkFlowException e) {
        GoLog.error(e.getMessage());
    }

    @Override
    public boolean dataIsChanged() {
        String value = getValue();
        // Null-aware comparison: a starting null with current "" counts as changed, while a
        // starting "a" with current "a" does not.
        return preInput == null ? value != null : !preInput.equals(value);
    }

}
