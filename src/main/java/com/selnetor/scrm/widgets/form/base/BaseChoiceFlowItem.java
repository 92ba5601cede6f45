/*
 * Shared base for form fields whose value is picked rather than typed. The only public constructor
 * inflates flow_choice_item and, when editable, makes a tap on the box call the subclass's
 * jumpToChoose. setWidgetsData binds the field name as this item's ItemInfo, so FlowItem routes
 * event-bus messages for that field here. It also shows convertIdValue of the stored value and
 * reports changes to the listener. Subclasses supply getValue, which getData validates, stores in
 * the shared WidgetsData and serializes, and which dataIsChanged compares with the loaded value.
 */
package com.selnetor.scrm.widgets.form.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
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
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.utils.TextHighLight;

public abstract class BaseChoiceFlowItem extends FlowItem implements WorkFlowItem {
    protected Context    mContext;
    protected TextInputEditText mEtValue;
    protected ImageView mIvAutoWired;
    protected TextView   mTvTitle;
    /**
     * True when the data type format is exactly "single"; it is set here for subclasses and not
     * read in this class.
     */
    protected boolean mSingle;
    protected boolean isEdit;
    private boolean autoWired;
    private WorkFlowItemFactory.FormItemListener listener;
    protected WidgetsData mWidgetsData;
    /**
     * The raw stored value as loaded, not the shown text. It may become null, which
     * TextUtils.equals in dataIsChanged handles.
     */
    protected String preInput = "";

    /**
     * The private constructors are reachable only through the public one, so every subclass
     * instance runs initView.
     */
    private BaseChoiceFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseChoiceFlowItem(final Context context, final boolean isEdit, final boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        this(context, null);
        this.isEdit = isEdit;
        mContext = context;
        this.autoWired = autoWired;
        this.listener = listener;
        // Called from the constructor, so an initView override in a subclass runs before that
        // subclass's own field initializers.
        this.initView();
    }

    private BaseChoiceFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View view = inflate.inflate(R.layout.flow_choice_item, this, true);
        mEtValue   = view.findViewById(R.id.et_value);
        mIvAutoWired = view.findViewById(R.id.iv_autoWired);
        mTvTitle   = view.findViewById(R.id.input_title);
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);

        if (isEdit) {
            // Items that are not editable get no click handler, so this is the only path here that
            // triggers jumpToChoose.
            mEtValue.setOnClickListener((v) -> BaseChoiceFlowItem.this.jumpToChoose());
        }
    }

    public abstract void jumpToChoose();

    @Override
    public void setWidgetsData(final WidgetsData widgetsData) {
        try {
            mWidgetsData = widgetsData;
            if (this.mWidgetsData == null) {
                return;
            }
            // The field name becomes the ItemInfo id that FlowItem.onMessageEvent matches, so
            // dealMessage only sees messages posted for this field.
            setItemInfo(new ItemInfo(mWidgetsData.getField()));
            mSingle = "single".equals(widgetsData.getDataTypeFormat());

            WidgetsData.CheckRuleBean checkRule = mWidgetsData.getCheckRule();
            boolean require = false;
            if (checkRule != null) {
                require = checkRule.isIsRequired();
            }
            preInput = mWidgetsData.getValue();
            String title = mWidgetsData.getTitle();
            mEtValue.setHint(mContext.getString(R.string.form_please_choose) + title);
            if (mTvTitle != null) {
                if (require) {
                    String tip = mContext.getString(R.string.form_title_required);
                    String content = title + tip;
                    // The coloured part comes from form_title_required_reg, a different resource
                    // from the tip appended to the title.
                    String highLight = mContext.getString(R.string.form_title_required_reg);
                    int colorInt = mContext.getResources().getColor(R.color.res_colorTextError);
                    mTvTitle.setText(TextHighLight.INSTANCE.highlightWithColor(
                            content,
                            highLight,
                            colorInt
                    ));
                } else {
                    mTvTitle.setText(title);
                }
            }

            // The box shows text the subclass derives from the stored value, while preInput keeps
            // the raw value. The text is set before the watcher is attached, so it reports
            // nothing.
            mEtValue.setText(convertIdValue(preInput));


            // The null checks let this run even when initView left the icon or title view null.
            if (mIvAutoWired != null) {
                mIvAutoWired.setVisibility(autoWired ? View.VISIBLE : View.GONE);
                mIvAutoWired.setOnClickListener(v ->
                        ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired))
                );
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
                    if (autoWired) {
                        autoWired = false;
                        mWidgetsData.setMarkType(0);
                        if (mIvAutoWired != null) {
                            mIvAutoWired.setVisibility(GONE);
                        }
                    }
                    // The change is judged by getValue against preInput, not by the text shown in
                    // the box.
                    listener.isInputChange(mWidgetsData.getField(), dataIsChanged());
                }
            });
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }

    @Override
    public String getData(boolean needCheck) throws WorkFlowException {
        if (needCheck) {
            // getValue is called once for validation and again for storing. Without needCheck
            // nothing is validated.
            checkRule(mWidgetsData.getCheckRule(), getValue());
        }

        mWidgetsData.setValue(getValue());
        return new Gson().toJson(mWidgetsData);
    }

    /**
     * Same order as text inputs (required, maximum length, minimum length, pattern), but the
     * required message asks the user to choose. Lengths count the characters of the getValue
     * string, not the number of chosen entries.
     */
    private void checkRule(WidgetsData.CheckRuleBean checkRule, String inputValue) throws WorkFlowException {
        if (checkRule == null || inputValue == null) {
            return;
        }

        if (checkRule.isIsRequired()) {
            if (TextUtils.isEmpty(inputValue)) {
                String error = mContext.getString(R.string.form_please_choose) + mWidgetsData.getTitle();
                throw new WorkFlowException(0L, error);
            }
        }

        if (TextUtils.isEmpty(inputValue)) {
            return;
        }

        if (checkRule.getMax() != null && inputValue.length() > checkRule.getMax()) {
            String error = mContext.getString(R.string.form_input_at_most, String.valueOf(checkRule.getMax()));
            throw new WorkFlowException(0L, error);
        }

        if (checkRule.getMin() != null && inputValue.length() < checkRule.getMin()) {
            String error = mContext.getString(R.string.form_input_at_least, String.valueOf(checkRule.getMin()));
            throw new WorkFlowException(0L, error);
        }

        if (!TextUtils.isEmpty(checkRule.getExpressions())) {
            boolean result = inputValue.matches(checkRule.getExpressions());
            if (!result) {
                String error = mContext.getString(R.string.form_input_error);
                throw new WorkFlowException(0L, error);
            }
        }
    }

    /**
     * The value to store and compare, produced by the subclass. A null result skips every rule in
     * checkRule.
     */
    public abstract String getValue();

    /**
     * Turns a stored value, possibly null, into the text shown in the box.
     */
    public abstract String convertIdValue(String id);

    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    @Override
    public void setError(WorkFlowException e) {
        GoLog.error(e.getMessage());
    }

    @Override
    public boolean dataIsChanged() {
        // Example: loaded "12" with getValue returning "12" is unchanged, and returning "13" is
        // changed.
        String value = getValue();
        return !TextUtils.equals(preInput, value);
    }
}
