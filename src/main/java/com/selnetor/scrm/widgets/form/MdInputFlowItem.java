/*
 * Free-text form field: it shows a field definition's title and value in a text input, checks the
 * typed text against the definition's rule, and serializes the definition with the new text as
 * JSON. setWidgetsData loads the definition, switches to a number keyboard for the "int" format
 * and records the starting text. getData optionally checks the rule and then writes the text back,
 * and dataIsChanged compares the current text with the starting text. Only the (Context, boolean)
 * constructor inflates the layout, so the other constructors leave the views null. Bus messages
 * addressed to this field are accepted but have no effect.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.interfaces.WorkFlowItem;

public class MdInputFlowItem extends FlowItem implements WorkFlowItem {

    private static final String MEMBER_NAME = "member_name";
    private static final String MOBILE = "mobile";
    private static final int DEFAULT_LEN = 20;
    protected TextInputEditText mEtValue;
    protected TextInputLayout mIlValue;

    private boolean isNumber;
    /**
     * Starting text from setWidgetsData; it is never null, becoming "" when the definition has no
     * value.
     */
    private String preInput = "";
    protected boolean isEdit;
    protected Context mContext;
    private WidgetsData mWidgetsData;
    private boolean mIsRequire;
    private boolean hasRemind;

    public MdInputFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MdInputFlowItem(Context context, boolean isEdit) {
        this(context, null);
        this.isEdit = isEdit;
        mContext = context;
        // mContext and isEdit must be set before initView, which inflates the layout with mContext
        // and applies isEdit.
        initView();
    }

    public MdInputFlowItem(Context context) {
        this(context, null);
    }

    public MdInputFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.flow_input_item, this, true);
        mEtValue = view.findViewById(R.id.et_value);
        mIlValue = view.findViewById(R.id.il_value);

        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);

        if (isNumber) {
            mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    @Override
    public void setWidgetsData(WidgetsData data) {
        try {
            mWidgetsData = data;
            if (mWidgetsData != null) {
                // The plain title is set first and is replaced by the title plus " *" when the
                // field is required.
                mIlValue.setHint(mWidgetsData.getTitle());
                WidgetsData.CheckRuleBean rule = mWidgetsData.getCheckRule();
                mIsRequire = rule != null && rule.isIsRequired();
                if (mIsRequire) {
                    mIlValue.setHint(mWidgetsData.getTitle() + " *");
                }
                // A null stored value becomes "" so that later equals calls on preInput cannot
                // fail.
                preInput = mWidgetsData.getValue() == null ? "" : mWidgetsData.getValue();
                mEtValue.setText(preInput);

                String format = data.getDataTypeFormat();
                // Any other format keeps the input type from the layout.
                if ("int".equals(format)) {
                    mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }

    @Override
    public String getData(boolean needCheck) throws WorkFlowException {
        // Reads the live text from the input, not the value stored in the definition.
        String value = mEtValue.getText().toString();
        // Runs only when asked; a failing rule throws before the value is written, so the
        // definition keeps its previous value.
        if (needCheck)
            checkRule(mWidgetsData.getCheckRule(), value);
        mWidgetsData.setValue(value);
        Gson gson = new Gson();
        return gson.toJson(mWidgetsData);
    }

    /**
     * 校验规则
     */
    private void checkRule(WidgetsData.CheckRuleBean rule, String value) throws WorkFlowException {
        // Clears any earlier error first so that a passing check leaves no stale message.
        mIlValue.setError(null);
        // With no rule there is nothing to check.
        if (rule == null || value == null) {
            return;
        }
        // Checks run in a fixed order (required, max length, min length, pattern), and the first
        // failure shows its message on the layout and throws. For example, with max 5, "abcdef"
        // has length 6 and fails the max check.
        if (rule.isIsRequired() && TextUtils.isEmpty(value)) {
            String errorMsg = mContext.getString(R.string.form_please_input) + mWidgetsData.getTitle();
            mIlValue.setError(errorMsg);
            throw new WorkFlowException(0L, errorMsg);
        }
        // Empty text that is not required skips the length and pattern checks entirely.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (rule.getMax() != null && value.length() > rule.getMax()) {
            String errorMsg = mContext.getString(R.string.form_input_at_most, String.valueOf(rule.getMax()));
            mIlValue.setError(errorMsg);
            throw new WorkFlowException(0L, errorMsg);
        }
        // For example, with min 2, "a" has length 1 and fails here.
        if (rule.getMin() != null && value.length() < rule.getMin()) {
            String errorMsg = mContext.getString(R.string.form_input_at_least, String.valueOf(rule.getMin()));
            mIlValue.setError(errorMsg);
            throw new WorkFlowException(0L, errorMsg);
        }
        // String.matches requires the whole text to match, so an expression \d+ rejects "12a" even
        // though it starts with digits.
        if (!TextUtils.isEmpty( rule.getExpressions()) && !value.matches( rule.getExpressions())) {
            String errorMsg = mContext.getString(R.string.form_input_error);
            mIlValue.setError(errorMsg);
            throw new WorkFlowException(0L, errorMsg);
        }

    }

    public UploadMessage getUploadData() {
        return null;
    }

    public void setError(WorkFlowException e) {
        GoLog.error(e.getMessage());
    }

    @Override
    public boolean dataIsChanged() {
        // With a unit, every occurrence of it is removed from the text before comparing. For
        // example, unit "kg", start "5" and text "5kg" become "5", which is unchanged.
        // mWidgetsData must be non-null.
        String unit = mWidgetsData.getUnit();
        String etInput = mEtValue.getText()
                .toString();
        if (!TextUtils.isEmpty(unit)) {
            return !preInput.equals(mEtValue.getText().toString().replace(unit, ""));
        } else {
            return !preInput.equals(etInput);
        }
    }


    /**
     * Messages for this field are received but deliberately do nothing here.
     */
    @Override
    protected void dealMessage(FlowItemMessage event) {

    }
}
