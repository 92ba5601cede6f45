/*
 * Renders one date/time form field. The constructor inflates the layout and wires up a
 * TimeSelectHelper whose picker reports back through onDateSelected. setWidgetsData fills in the
 * title, hint and any stored value from a WidgetsData, and must run before a pick, because
 * onDateSelected writes into mWidgetsData. Values are kept on the WidgetsData as whole seconds
 * since the epoch in string form; mCalendar tracks the current pick and preCalendar the value
 * loaded at setup. A text watcher reports each change to the FormItemListener, using dataIsChanged
 * to compare the two calendars to the second.
 */
package com.selnetor.scrm.widgets.form;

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
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.utils.FlowItemValueUtil;
import com.selnetor.scrm.utils.TextHighLight;
import com.selnetor.scrm.utils.TimeSelectHelper;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.Calendar;

public class DateTimeFlowItem extends FlowItem implements View.OnClickListener, TimeSelectHelper.OnDateSelectedListener, WorkFlowItem {

    /**
     * Granularity code, one of the TYPE_ constants, passed both to TimeSelectHelper and to
     * formatDate so the picker and the shown text agree.
     */
    private int mType;
    public static final int TYPE_YMD = 1;
    public static final int TYPE_YM = 2;
    public static final int TYPE_Y = 3;
    public static final int TYPE_YMD_HM = 4;
    public static final int TYPE_HM = 5;
    public static final int TYPE_HMS = 6;
    public static final int TYPE_M = 8;
    public static final int TYPE_MD = 9;
    /**
     * When false the value box is neither focusable nor enabled and gets no click listener, so the
     * picker can't be opened.
     */
    private boolean isEdit;
    /**
     * True while the shown value counts as filled automatically; the first text change clears it
     * and hides the marker icon.
     */
    private boolean autoWired;

    protected TextInputEditText mEtValue;
    protected ImageView mIvAutoWired;
    protected TextView mTvTitle;

    private WidgetsData mWidgetsData;
    private TimeSelectHelper mHelper;
    private Context mContext;
    /**
     * Current pick, compared against preCalendar by dataIsChanged; like preCalendar it starts at
     * construction time.
     */
    private Calendar mCalendar;
    /**
     * Time of the stored value as loaded by setWidgetsData.
     */
    private Calendar preCalendar;
    private WorkFlowItemFactory.FormItemListener listener;

    /**
     * Chains to the View constructors first, so fields are assigned only after super has run;
     * init() must come last because it reads isEdit and mContext.
     */
    public DateTimeFlowItem(Context context, int type, boolean isEdit, boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        this(context);
        this.mType = type;
        this.isEdit = isEdit;
        this.mContext = context;
        this.autoWired = autoWired;
        mHelper = new TimeSelectHelper(mType, context, false, this);
        mCalendar = Calendar.getInstance();
        preCalendar = Calendar.getInstance();
        this.listener = listener;
        init();
    }

    /**
     * The private constructors are reachable only through the public one, so every instance gets a
     * type, helper and listener.
     */
    private DateTimeFlowItem(Context context) {
        this(context, null);
    }

    private DateTimeFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private DateTimeFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        // attachToRoot is true, so the returned view is this item and the lookups below search its
        // own children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.flow_date_time_item, this, true);
        mEtValue = view.findViewById(R.id.et_value);
        mIvAutoWired = view.findViewById(R.id.iv_autoWired);
        mTvTitle = view.findViewById(R.id.input_title);
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);
        if (isEdit)
            mEtValue.setOnClickListener(this);
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        try {
            mWidgetsData = widgetsData;
            if (mWidgetsData != null) {
                // The item is keyed by the widget's field name.
                setItemInfo(new ItemInfo(mWidgetsData.getField()));

                // A missing check rule makes the field optional.
                final boolean isRequired = mWidgetsData.getCheckRule() != null && mWidgetsData.getCheckRule().isIsRequired();
                String title = mWidgetsData.getTitle();
                mEtValue.setHint(mContext.getString(R.string.form_please_choose) + title);

                // The required suffix is appended to the title, and the part matched by the
                // required-marker pattern is coloured with the error colour.
                if (isRequired)
                    mTvTitle.setText(TextHighLight.INSTANCE.highlightWithColor(title + mContext.getString(R.string.form_title_required), mContext.getString(R.string.form_title_required_reg), mContext.getResources().getColor(R.color.res_colorTextError)));
                else
                    mTvTitle.setText(title);
                mIvAutoWired.setVisibility(autoWired ? View.VISIBLE : View.GONE);
                mIvAutoWired.setOnClickListener(view -> ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired)));
                String preValue = mWidgetsData.getValue();
                if (!TextUtils.isEmpty(preValue)) {
                    if (mCalendar == null)
                        mCalendar = Calendar.getInstance();

                    // stored value is in seconds
                    mCalendar.setTimeInMillis(Long.parseLong(preValue) * 1000);

                    // Snapshot of the loaded time, so dataIsChanged stays false until a different
                    // second is picked.
                    preCalendar.setTimeInMillis(mCalendar.getTimeInMillis());

                    mEtValue.setText(FlowItemValueUtil.getInstance().formatDate(preValue, mType));
                }
                // This watcher is added after the stored value is shown above, so that setText
                // does not trigger it.
                mEtValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The first edit after an automatic fill drops the auto flag and sets mark
                        // type 0 on the data.
                        if (autoWired){
                            autoWired=false;
                            mWidgetsData.setMarkType(0);
                            mIvAutoWired.setVisibility(GONE);
                        }
                        // Reports on every text change, including ones back to the original value,
                        // in which case dataIsChanged gives false.
                        listener.isInputChange(mWidgetsData.getField(), dataIsChanged());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getData(boolean isCheckPreEmpty) throws WorkFlowException {
        // Returns null when no widget data was set. The required check runs only when
        // isCheckPreEmpty is true, and it reads the stored value rather than the text box.
        if (mWidgetsData != null) {
            WidgetsData.CheckRuleBean checkRuleBean = mWidgetsData.getCheckRule();
            if (checkRuleBean != null && isCheckPreEmpty &&
                    checkRuleBean.isIsRequired() && TextUtils.isEmpty(mWidgetsData.getValue())) {
                throw new WorkFlowException(0L, mContext.getString(R.string.form_please_choose) + mWidgetsData.getTitle());
            }
            Gson gson = new Gson();
            return gson.toJson(mWidgetsData);
        }
        return null;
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
        // Compares whole seconds: for example 12:00:00.200 and 12:00:00.900 count as equal.
        return mCalendar != null && (preCalendar.getTimeInMillis() / 1000 != (mCalendar.getTimeInMillis() / 1000));
    }

    @Override
    public void onClick(View v) {
        // Only reachable when isEdit was true, since that is the only case in which the click
        // listener is set.
        if (mHelper != null) {
            mHelper.show();
        }
    }

    @Override
    public void onDateSelected(int year, int month, int day, int hour, int min, int second) {
        if (mCalendar == null)
            mCalendar = Calendar.getInstance();

        // Calendar months are zero-based, so the picker's 1–12 month is shifted down by one;
        // seconds are set to zero and the second argument is not used.
        mCalendar.set(year, month - 1, day, hour, min, 0);
        // Stored as whole seconds in string form, for example "1600000000".
        mWidgetsData.setValue(mCalendar.getTimeInMillis() / 1000 + "");
        // setText fires the watcher, which reports the change to the listener.
        mEtValue.setText(FlowItemValueUtil.getInstance().formatDate(String.valueOf(mCalendar.getTimeInMillis() / 1000), mType));
    }

}
