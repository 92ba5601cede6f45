/*
 * A form field for picking one or more options from a list; it stores the chosen ids in the
 * field's widget data. setWidgetsData draws the title and hint and turns the stored
 * comma-separated ids into option labels. For the industry field the option list is first
 * requested from the server, and the text is shown and the watcher attached only when that request
 * ends. Tapping the text opens the choice list screen with the current selection marked, and
 * dealMessage shows a list of chosen options. getData writes the selected ids into the widget data
 * and returns it as JSON, and dataIsChanged compares that value with the one first loaded.
 */
package com.selnetor.scrm.widgets.form;

import android.annotation.SuppressLint;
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
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.entity.HttpStatus;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.ui.other.ChoiceListActivity;
import com.selnetor.scrm.utils.TextHighLight;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MdChoiceFlowItem extends FlowItem implements WorkFlowItem {

    /**
     * Options offered on the choice screen: the field's own list, or, for the industry field, the
     * server's list once that request succeeds.
     */
    List<WidgetsData.DataListBean> mDatasSource;
    /**
     * Comma-separated ids the field held when loaded; this is the baseline for dataIsChanged and
     * the value written back by getData when the selection is empty.
     */
    String preInput = "";
    TextWatcher mTextWatcher;
    private WidgetsData mWidgetsData;
    private boolean mIsRequire;
    /**
     * Set only for the industry field and handed to the choice screen, whose options may carry
     * child options.
     */
    private boolean mHavaChilden;
    Context mContext;
    private WorkFlowItemFactory.FormItemListener listener;
    /**
     * While true the auto-fill icon is shown; the first text change clears it, hides the icon and
     * resets the mark type to 0.
     */
    boolean autoWired;
    private boolean isEdit;
    private static final String KEY_LABEL = "LABEL";
    protected ImageView mIvAutoWired;
    protected TextInputEditText mEtValue;
    protected TextView mTvTitle;
    /**
     * Options currently chosen, either copies holding only id and label made by addSelect, or the
     * list handed to dealMessage.
     */
    private List<WidgetsData.DataListBean> mSelectDatas;

    private MdChoiceFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty list leaves the current selection and text untouched; otherwise the text
     * shows the options joined by commas through their string form.
     */
    @Override
    protected void dealMessage(FlowItemMessage flowItemMessage) {
        List<WidgetsData.DataListBean> datas = flowItemMessage.getDatas();
        if (datas != null && !datas.isEmpty()) {
            mSelectDatas = datas;
            mEtValue.setText(TextUtils.join(",", mSelectDatas));
        }
    }

    /**
     * The fields must be assigned before initView, which reads isEdit and mContext.
     */
    public MdChoiceFlowItem(Context context, boolean isEdit, boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        this(context, null);
        this.isEdit = isEdit;
        this.mContext = context;
        this.autoWired = autoWired;
        this.listener = listener;
        initView();
    }

    private MdChoiceFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.flow_choice_item, this, true);
        mEtValue = rootView.findViewById(R.id.et_value);
        mIvAutoWired = rootView.findViewById(R.id.iv_autoWired);
        mTvTitle = rootView.findViewById(R.id.input_title);
        // A read-only field can neither take focus nor react to taps; only an editable one opens
        // the choice screen.
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);
        if (isEdit) {
            mEtValue.setOnClickListener(v -> jumpToChoose());
        }
        mDatasSource = new ArrayList<>();
        // The watcher is only built here; it is attached after the initial text is set, so loading
        // the stored value does not count as a user change.
        initTextListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        // Any exception during setup is logged and swallowed, so a bad field description does not
        // reach the caller.
        try {
            mWidgetsData = widgetsData;
            if (mWidgetsData != null) {
                setItemInfo(new ItemInfo(mWidgetsData.getField()));
                WidgetsData.CheckRuleBean checkRule = widgetsData.getCheckRule();
                // A missing check rule makes the field optional.
                mIsRequire = checkRule != null && checkRule.isIsRequired();
                String titleStr = mWidgetsData.getTitle();
                mEtValue.setHint(mContext.getString(R.string.form_please_choose) + titleStr);
                if (mIsRequire) {
                    // The required marker is appended to the title and then coloured where it
                    // matches the required-pattern string.
                    titleStr += mContext.getString(R.string.form_title_required);
                    mTvTitle.setText(TextHighLight.INSTANCE.highlightWithColor(titleStr,
                            mContext.getString(R.string.form_title_required_reg),
                            mContext.getResources().getColor(R.color.res_colorTextError)));
                } else mTvTitle.setText(titleStr);
                // Keep the raw stored ids before setDataSource turns them into labels.
                preInput = mWidgetsData.getValue();
                setDataSource();
            }
        } catch (Exception e) {
            GoLog.error(e.getMessage());
        }
    }

    private void initTextListener() {
        mTextWatcher = new TextWatcher() {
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
                    mIvAutoWired.setVisibility(View.GONE);
                }
                // dataIsChanged also writes the current ids into the widget data before the
                // listener hears the result.
                listener.isInputChange(mWidgetsData.getField(), dataIsChanged());
            }
        };

    }

    /**
     * Shows the industry field's stored value and auto-fill mark once its options have been asked
     * for, and only then starts watching the text.
     */
    private void showIndustryText() {
        String text = "";
        if (!TextUtils.isEmpty(preInput)) {
            text = getChooseData(mDatasSource, preInput);
        }
        mIvAutoWired.setVisibility(autoWired ? View.VISIBLE : View.GONE);
        // The icon's visibility may change after layout has run, since this runs in a network
        // callback, so the parent is asked to lay out again.
        mIvAutoWired.getParent().requestLayout();
        mIvAutoWired.setOnClickListener(view -> ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired)));
        mEtValue.setText(text);
        // Attached last, so setting the loaded text does not fire the watcher.
        mEtValue.addTextChangedListener(mTextWatcher);
    }

    /**
     * Resolves the stored ids to labels and attaches the watcher once per call: asynchronously
     * after the request for the industry field, at once for every other field.
     */
    private void setDataSource() {
        mDatasSource = mWidgetsData.getDataList();
        if ("industry".equals(mWidgetsData.getField())) {
            mHavaChilden = true;
            GoHttp.newPostRequest("scrm/industryConfig").tag(KEY_LABEL)
                    .execute(new AppCallBack<HttpStatus<List<WidgetsData.DataListBean>>>() {
                        @Override
                        public void onSuccess(HttpStatus<List<WidgetsData.DataListBean>> response) {
                            // The server list replaces the local one; a failure keeps the local one.
                            mDatasSource = response.getData();
                            showIndustryText();
                        }

                        @Override
                        public void onFail(long error, String message) {
                            showIndustryText();
                        }

                        @Override
                        protected void finish() {

                        }
                    });
        } else {
            String text = "";
            if (!TextUtils.isEmpty(preInput)) {
                text = getChooseData(mDatasSource, preInput);
            }
            mEtValue.setText(text);
            mIvAutoWired.setVisibility(autoWired ? View.VISIBLE : View.GONE);
            mIvAutoWired.setOnClickListener(view -> ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired)));
            mEtValue.addTextChangedListener(mTextWatcher);
        }
    }

    /**
     * Turns a comma-separated id string into labels by scanning each option's children and then
     * the option itself, appending every match to mSelectDatas. Example: "3,7", with 7 a child of
     * option 3, adds 7 and then 3, so labels follow the option order, not the id order. Pieces
     * that are not numbers are skipped after printing a stack trace, and any failure while
     * scanning returns an empty string.
     */
    final String getChooseData(List<WidgetsData.DataListBean> data, String preInput) {
        // Matches are appended to whatever selection already exists.
        if (mSelectDatas == null) mSelectDatas = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        // An id listed twice is parsed twice and so matched twice.
        for (String id : preInput.split(",")) {
            try {
                if (!TextUtils.isEmpty(this.preInput)) {
                    ids.add(Long.valueOf(id));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        try {
            for (WidgetsData.DataListBean item : data) {
                List<WidgetsData.DataListBean> childDatas = item.getChild();
                if (childDatas != null && !childDatas.isEmpty()) {
                    for (WidgetsData.DataListBean inside : childDatas) {
                        addSelect(ids, inside);
                    }
                }
                addSelect(ids, item);
            }
            return TextUtils.join(",", mSelectDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds a new copy holding only value and label for every id equal to the option's value.
     */
    private void addSelect(List<Long> ids, WidgetsData.DataListBean inside) {
        for (Long id : ids) {
            if (id.longValue() == inside.getValue()) {
                String option = inside.getOption();
                WidgetsData.DataListBean value = new WidgetsData.DataListBean();
                value.setValue(id);
                value.setOption(option);
                mSelectDatas.add(value);
            }
        }
    }

    /**
     * The required check looks at the visible text, not at the selection, and throws only when
     * checkActualRequirement is true.
     */
    @Override
    public String getData(boolean checkActualRequirement) throws WorkFlowException {
        String text = mEtValue.getText().toString();
        // mSelectDatas stays null until getChooseData or dealMessage sets it; until then the
        // widget data keeps its current value.
        if (mSelectDatas != null) {
            if (mSelectDatas.isEmpty()) {
                mWidgetsData.setValue(preInput);
            } else {
                mWidgetsData.setValue(getDataIdStr(mSelectDatas));
            }
        }
        if (checkActualRequirement && mIsRequire) {
            if (TextUtils.isEmpty(text)) {
                String messageStr = mContext.getString(R.string.form_please_choose)
                        + mWidgetsData.getTitle();
                throw new WorkFlowException(0, messageStr);
            }
        }
        return new Gson().toJson(mWidgetsData);
    }

    /**
     * Joins the values with commas and no trailing comma: values 3 and 7 give "3,7", and an empty
     * list gives "".
     */
    private String getDataIdStr(List<WidgetsData.DataListBean> ids) {
        StringBuilder sb = new StringBuilder();
        Iterator<WidgetsData.DataListBean> iterator = ids.iterator();
        if (iterator.hasNext()) {
            sb.append(iterator.next().getValue());
            while (iterator.hasNext()) {
                sb.append(",").append(iterator.next().getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public String getInputError() {
        return null;
    }

    @Override
    public void setError(WorkFlowException e) {
        GoLog.error(e.getMessage());
    }


    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    /**
     * Calls getData without the required check so that the widget data holds the current ids, then
     * compares them with the loaded ids; TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean dataIsChanged() {
        try {
            getData(false);
        } catch (WorkFlowException e) {
            e.printStackTrace();
        }
        return !TextUtils.equals(preInput, mWidgetsData.getValue());
    }

    /**
     * Sets the selected flag on the shared option objects themselves, then passes them all to the
     * choice screen, in single-pick mode for the "single" and "radio" formats.
     */
    private void jumpToChoose() {
        List<WidgetsData.DataListBean> selectData = new ArrayList<>();
        for (WidgetsData.DataListBean inside : mDatasSource) {
            inside.setSelected(inSelect(inside));
            selectData.add(inside);
        }
        ChoiceListActivity.start(mContext,
                "single".equals(mWidgetsData.getDataTypeFormat()) || "radio".equals(mWidgetsData.getDataTypeFormat()),
                mHavaChilden, mWidgetsData.getField(), mWidgetsData.getTitle(), selectData, false);
    }

    /**
     * Relies on List.contains, and so on DataListBean's equals, since the selection may hold
     * copies rather than the option objects.
     */
    private boolean inSelect(WidgetsData.DataListBean inside) {
        return mSelectDatas != null && !mSelectDatas.isEmpty() && mSelectDatas.contains(inside);
    }

    @Override
    protected void onDetachedFromWindow() {
        GoHttp.register(KEY_LABEL);
        super.onDetachedFromWindow();
    }
}
