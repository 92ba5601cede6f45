/*
 * A single-line text form field. The four-argument constructor inflates flow_input_item and makes
 * the box editable or locked. setWidgetsData then fills the title, hint, initial text and keyboard
 * type from a WidgetsData and starts watching edits. Each edit clears the auto-filled marker once
 * and tells the FormItemListener whether the text now differs from the loaded value. getData reads
 * the box, can validate it against the check rule, writes it back into the same WidgetsData and
 * returns that as JSON, so setWidgetsData must run first.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.utils.TextHighLight;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

public class SingleInputFlowItem extends FlowItem implements WorkFlowItem {
    protected Context    mContext;
    protected TextInputEditText  mEtValue;
    protected TextView   mTvTitle;
    protected ImageView  mIvAutoWired;
    /**
     * Read only in initView to decide whether the box takes focus and input, so it must be set
     * before initView runs.
     */
    protected boolean isEdit;
    private WorkFlowItemFactory.FormItemListener itemListener;
    /**
     * True while the value counts as filled in automatically; the first edit clears it together
     * with the WidgetsData mark type and the icon.
     */
    private boolean autoWired;
    private WidgetsData mWidgetsData;

    private static final int DEFAULT_LEN = 20;
    private static final String MEMBER_NAME = "member_name";
    private static final String MOBILE = "mobile";

    public SingleInputFlowItem(Context context, WorkFlowItemFactory.FormItemListener listener) {
        this(context, null, listener);
    }

    public SingleInputFlowItem(final Context context, @Nullable AttributeSet attrs, WorkFlowItemFactory.FormItemListener listener) {
        this(context, attrs, 0, listener);
    }

    public SingleInputFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, WorkFlowItemFactory.FormItemListener listener) {
        super(context, attrs, defStyleAttr);
        this.itemListener = listener;
    }

    /**
     * The only constructor that builds the view, since the others never call initView and leave
     * the view fields null. The call below reaches the two-argument constructor, which passes null
     * as the listener, so the listener is assigned again here. mContext and isEdit are set before
     * initView because it reads both.
     */
    public SingleInputFlowItem(final Context context, final boolean isEdit, final boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        this(context, null);
        this.isEdit = isEdit;
        this.autoWired = autoWired;
        itemListener = listener;
        mContext = context;
        initView();
    }

    protected void initView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = inflate.inflate(R.layout.flow_input_item, this, true);
        mEtValue   = view.findViewById(R.id.et_value);
        mTvTitle   = view.findViewById(R.id.input_title);
        mIvAutoWired = view.findViewById(R.id.iv_autoWired);
        // When not editable the box neither takes focus nor accepts typing, so the watcher added
        // later only sees text set from code.
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);
    }

    @Override
    public void setWidgetsData(final WidgetsData widgetsData) {
        try {
            mWidgetsData = widgetsData;
            if (mWidgetsData == null) {
                return;
            }
            WidgetsData.CheckRuleBean checkRule = mWidgetsData.getCheckRule();
            boolean require = false;
            if (checkRule != null) {
                require = checkRule.isIsRequired();
            }
            String title = mWidgetsData.getTitle();
            // The hint is the please-input string followed directly by the title, with no
            // separator added here.
            mEtValue.setHint(mContext.getString(R.string.form_please_input) + title);

            mIvAutoWired.setVisibility(autoWired ? View.VISIBLE : View.GONE);
            mIvAutoWired.setOnClickListener(v ->
                    ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired))
            );

            if (require) {
                String tip = mContext.getString(R.string.form_title_required);
                String content = title + tip;

                // When required, the title gets the required tip appended and only that tip is
                // coloured with the error colour through TextHighLight.
                int highLightColor = mContext.getResources().getColor(R.color.res_colorTextError);
                mTvTitle.setText(TextHighLight.INSTANCE.highlightWithColor(
                        content,
                        tip,
                        highLightColor
                ));
            } else {
                mTvTitle.setText(title);
            }

            String value = mWidgetsData.getValue();
            // A null value becomes "", so dataIsChanged can call equals on preInput, and a box
            // left empty counts as unchanged.
            preInput = value == null ? "" : value;
            // The text is set before the watcher below is attached, so loading it neither fires
            // afterTextChanged nor reports a change.
            mEtValue.setText(preInput);

            // Only the format "int" switches to a number keyboard; any other format keeps the
            // layout's input type.
            if ("int".equals(mWidgetsData.getDataTypeFormat())) {
                mEtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            mEtValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This block runs only on the first edit after an auto-filled load: it drops
                    // the flag, sets the mark type to 0 and hides the icon. Later edits skip it.
                    if (autoWired) {
                        autoWired = false;
                        mWidgetsData.setMarkType(0);
                        mIvAutoWired.setVisibility(View.GONE);
                    }
                    // Reports on every keystroke. Example: with "abc" loaded, typing "abcd"
                    // reports true, and deleting back to "abc" reports false.
                    itemListener.isInputChange(mWidgetsData.getField(), dataIsChanged());
                }
            });
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }

    @Override
    public String getData(boolean needCheck) throws WorkFlowException {
        String value = mEtValue.getText().toString();
        if (needCheck) {
            // Validation runs only when asked for. Without it any text, even an empty required
            // field, is stored.
            checkRule(mWidgetsData.getCheckRule(), value);
        }
        // The typed text replaces the value in the shared WidgetsData instance, and then the whole
        // object, title and rule included, is serialized with Gson.
        mWidgetsData.setValue(value);
        return new Gson().toJson(mWidgetsData);
    }

    /**
     * Throws WorkFlowException with code 0 and a user-facing message at the first rule that fails,
     * checked in this order: required, maximum length, minimum length, pattern.
     */
    private void checkRule(WidgetsData.CheckRuleBean checkRule, String inputValue) throws WorkFlowException {
        if (checkRule == null || inputValue == null) {
            return;
        }

        if (checkRule.isIsRequired()) {
            if (TextUtils.isEmpty(inputValue)) {
                String error = mContext.getString(R.string.form_please_input) + mWidgetsData.getTitle();
                throw new WorkFlowException(0L, error);
            }
        }

        // An empty value that is not required skips the length and pattern rules, so a minimum of
        // 3 does not reject an empty field.
        if (TextUtils.isEmpty(inputValue)) {
            return;
        }

        // Lengths count characters. Example: max 5 rejects "abcdef" (6 characters) with the
        // at-most message carrying 5.
        if (checkRule.getMax() != null && inputValue.length() > checkRule.getMax()) {
            String error = mContext.getString(R.string.form_input_at_most, String.valueOf(checkRule.getMax()));
            throw new WorkFlowException(0L, error);
        }

        if (checkRule.getMin() != null && inputValue.length() < checkRule.getMin()) {
            String error = mContext.getString(R.string.form_input_at_least, String.valueOf(checkRule.getMin()));
            throw new WorkFlowException(0L, error);
        }

        // String.matches must cover the whole text. Example: "[0-9]+" accepts "123" but rejects
        // "12a".
        if (!TextUtils.isEmpty(checkRule.getExpressions())) {
            boolean result = inputValue.matches(checkRule.getExpressions());
            if (!result) {
                String error = mContext.getString(R.string.form_input_error);
                throw new WorkFlowException(0L, error);
            }
        }
    }

    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    @Override
    public void setError(WorkFlowException e) {
        // Only logs the message; nothing is shown on the field.
        GoLog.error(e.getMessage());
    }

    @Override
    public boolean dataIsChanged() {
        // Compares the current text with the text captured in setWidgetsData. Before that call
        // preInput is "", so any text counts as changed.
        String value = mEtValue.getText().toString();
        return !preInput.equals(value);
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {

    }

    /**
     * The text as loaded by setWidgetsData, never null, and the baseline for dataIsChanged.
     */
    private String preInput = "";

    @Nullable
    @Override
    public String getInputError() {
        // Rule failures in this class surface as exceptions from getData, not through this method.
        return null;
    }
}
