/*
 * A form field for choosing people: it shows the names of the members whose ids the field holds,
 * opens a member picker on tap, and writes the chosen ids back as a comma-separated string.
 * setWidgetsData draws title and hint, looks up names for the stored ids, attaches a text watcher
 * and reads a permission level from the field's func JSON. When the field is salesman and exactly
 * one member is chosen, a SaleManChangeEvent with that member's id is posted on EventBus. getData
 * validates the ids against the field's check rule and returns the widget data as JSON.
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
import com.google.gson.JsonSyntaxException;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.event.SaleManChangeEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseMemberGroupStategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseMemberStategy;
import com.selnetor.scrm.utils.FlowItemValueUtil;
import com.selnetor.scrm.utils.TextHighLight;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberFlowItem extends FlowItem implements WorkFlowItem {

    protected ImageView mIvAutoWired;
    protected TextInputEditText mEtValue;
    protected TextView mTvTitle;
    /**
     * Chosen members, passed to the name lookup on load and replaced by the list handed to
     * dealMessage.
     */
    private List<MultiChoices> mSelectContacts;
    /**
     * Ids the field held when loaded; dataIsChanged compares against it.
     */
    private String mPerInput;
    private WidgetsData mWidgetsData;
    /**
     * The single flag from the constructor is overwritten in setWidgetsData by whether the format
     * is "single".
     */
    private boolean mIsRequire, mSingle, mAutoWired, isEdit;
    private Context mContext;
    private WorkFlowItemFactory.FormItemListener listener;
    /**
     * Permission level read from func; stays 0 when that cannot be parsed, and only LIMIT_ADMIN
     * changes how the picker is started.
     */
    private int limits;
    private static final int LIMIT_NORMAL = 1;
    private static final int LIMIT_ADMIN = 2;
    private static final int LIMIT_SUP_ADMIN = 3;

    private MemberFlowItem(Context context) {
        this(context, null);
    }

    private MemberFlowItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private MemberFlowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null result keeps the old selection and text and posts no salesman event; any other
     * result, an empty one too, replaces both and posts it.
     */
    @Override
    protected void dealMessage(FlowItemMessage flowItemMessage) {
        List<MultiChoices> datas = flowItemMessage.getDatas();
        if (datas != null) {
            mSelectContacts = datas;
            mEtValue.setText(TextUtils.join(",", mSelectContacts));
            postChangeSalesman();
        }
    }

    /**
     * The fields must be assigned before initView, which reads isEdit and mContext.
     */
    public MemberFlowItem(Context context, boolean isEdit, boolean single, boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        this(context, null);
        this.mContext = context;
        this.mSingle = single;
        this.mAutoWired = autoWired;
        this.isEdit = isEdit;
        this.listener = listener;
        initView();
    }


    /**
     * Posts only for the salesman field with exactly one member; none or several members post
     * nothing.
     */
    private void postChangeSalesman() {
        if (mSelectContacts == null || mWidgetsData == null
                || mSelectContacts.size() != 1
                || !"salesman".equals(mWidgetsData.getField())) return;
        SaleManChangeEvent changeEvent = new SaleManChangeEvent(mSelectContacts.get(0).getId());
        EventBus.getDefault().post(changeEvent);
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(
                R.layout.flow_member_item, this, true);
        mEtValue = rootView.findViewById(R.id.et_value);
        mIvAutoWired = rootView.findViewById(R.id.iv_autoWired);
        mTvTitle = rootView.findViewById(R.id.input_title);
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);
        if (isEdit)
            mEtValue.setOnClickListener(v -> jumpChooseMember());
        // Starts empty so the name lookup in setWidgetsData receives a list rather than null.
        mSelectContacts = new ArrayList<>();
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        // Only JSON syntax errors are caught here; other exceptions reach the caller.
        try {
            mWidgetsData = widgetsData;
            setItemInfo(new ItemInfo(mWidgetsData.getField()));
            WidgetsData.CheckRuleBean checkRule = widgetsData.getCheckRule();
            // Without a check rule mIsRequire keeps its earlier value, false on first use.
            if (checkRule != null) mIsRequire = checkRule.isIsRequired();
            mSingle = "single".equals(widgetsData.getDataTypeFormat());
            String titleStr = mWidgetsData.getTitle();
            mEtValue.setHint(mContext.getString(R.string.form_please_choose) + titleStr);
            if (mIsRequire) {
                titleStr += mContext.getString(R.string.form_title_required);
                mTvTitle.setText(TextHighLight.INSTANCE.highlightWithColor(titleStr,
                        mContext.getString(R.string.form_title_required_reg),
                        mContext.getResources().getColor(R.color.res_colorTextError)));
            } else mTvTitle.setText(titleStr);
            mPerInput = widgetsData.getValue();
            // mSelectContacts is passed to the name lookup, and the salesman check that follows
            // fires only if that list then holds one member.
            String name = getContactName(mPerInput);
            mIvAutoWired.setVisibility(mAutoWired ? View.VISIBLE : View.GONE);
            mIvAutoWired.setOnClickListener(view -> ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired)));
            mEtValue.setText(name);
            // Attached after the initial text is set, so loading does not count as a user change.
            mEtValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The first change after an auto-filled load hides the icon and resets the
                    // mark type to 0, once.
                    if (mAutoWired) {
                        mAutoWired = false;
                        mWidgetsData.setMarkType(0);
                        mIvAutoWired.setVisibility(View.GONE);
                    }
                    listener.isInputChange(mWidgetsData.getField(), dataIsChanged());
                }
            });
            setLimit(widgetsData.getFunc());
        } catch (JsonSyntaxException e) {
            GoLog.error(e.getMessage());
        }
    }

    /**
     * Expects JSON with an integer "value": {"value":2} gives LIMIT_ADMIN. Unparsable JSON or a
     * missing key leaves limits as it was.
     */
    private void setLimit(String perms) {
        try {
            JSONObject jsonObject = new JSONObject(perms);
            limits = jsonObject.getInt("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getContactName(String perInput) {
        String name = FlowItemValueUtil.getInstance().getMemberNames(perInput, mSelectContacts);
        postChangeSalesman();
        return name;
    }

    /**
     * At admin level the group strategy gets a list holding only the current user's department id;
     * every other level uses the plain strategy. The current selection goes to the picker as its
     * starting point.
     */
    private void jumpChooseMember() {
        ChooseOption chooseOption = new ChooseOption(mSingle);
        chooseOption.setSearchInPage(true);
        chooseOption.setSingleJump(false);
        FormChooseMemberStategy stategy;
        if (limits == LIMIT_ADMIN) {
            ArrayList<Long> ownerided = new ArrayList<>();
            ownerided.add(GlobalVariables.getInstance().getUser().getDepartmentId());
            stategy = new FormChooseMemberGroupStategy(chooseOption, ownerided);
        } else {
            stategy = new FormChooseMemberStategy(chooseOption);
        }
        MultiChooseActivity.start(getContext(), mWidgetsData.getField(), stategy, mSelectContacts);
    }

    /**
     * checkActualRequirement is not read, so the rule check runs on every call and a failure
     * leaves the stored value unchanged.
     */
    @Override
    public String getData(boolean checkActualRequirement) throws WorkFlowException {
        if (mSelectContacts != null) {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            // Member ids 12 and 40 give "12,40"; an empty selection gives "", which fails a
            // required rule.
            for (MultiChoices meet : mSelectContacts) {
                if (isFirst) {
                    isFirst = false;
                } else sb.append(",");
                sb.append(meet.getId());
            }
            WidgetsData.CheckRuleBean checkRuleBean = mWidgetsData.getCheckRule();
            checkRule(checkRuleBean, sb.toString());
            if (mWidgetsData != null)
                mWidgetsData.setValue(sb.toString());
        }
        return new Gson().toJson(mWidgetsData);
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
     * Calls getData so that the widget data holds the current ids; if a rule fails, the exception
     * is printed and the value from the last passing call is compared instead.
     */
    @Override
    public boolean dataIsChanged() {
        try {
            getData(false);
        } catch (WorkFlowException e) {
            e.printStackTrace();
        }
        return !TextUtils.equals(mPerInput, mWidgetsData.getValue());
    }

    /**
     * Checks run in order: required, maximum length, minimum length, then the expression, and the
     * first failure throws. Length is measured on the joined id string, not on the member count:
     * "12,40" has length 5. An empty value passes every check except required.
     */
    private void checkRule(WidgetsData.CheckRuleBean checkRuleBean, String data) throws WorkFlowException {
        if (checkRuleBean == null || data == null) return;
        if (checkRuleBean.isIsRequired() && TextUtils.isEmpty(data)) {
            String emptyStr = mContext.getString(R.string.form_please_input)
                    + mWidgetsData.getTitle();
            throw new WorkFlowException(0, emptyStr);
        }
        if (TextUtils.isEmpty(data)) return;
        if (checkRuleBean.getMax() != null && data.length() > checkRuleBean.getMax()) {
            String atMost = mContext.getString(R.string.form_input_at_most,
                    String.valueOf(checkRuleBean.getMax()));
            throw new WorkFlowException(0, atMost);
        }
        if (checkRuleBean.getMin() != null && data.length() < checkRuleBean.getMin()) {
            String atLeast = mContext.getString(R.string.form_input_at_least,
                    String.valueOf(checkRuleBean.getMin()));
            throw new WorkFlowException(0, atLeast);
        }
        // String.matches must match the whole id string, not just part of it.
        if (!TextUtils.isEmpty(checkRuleBean.getExpressions())) {
            boolean match = data.matches(checkRuleBean.getExpressions());
            if (!match) {
                String inputError = mContext.getString(R.string.form_input_error);
                throw new WorkFlowException(0, inputError);
            }
        }
    }
}
