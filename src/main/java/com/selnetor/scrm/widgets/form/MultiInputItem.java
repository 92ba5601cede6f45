/*
 * Turns a comma-separated value such as phone numbers, emails or websites into a list of editable
 * rows, and turns the rows back into a comma-separated value. Row 0 is the entry row: its add
 * action copies its text into a new appended row and resets it, and any other row's action removes
 * that row. setWidgetsData must run first, because the listener, getData and dataIsChanged all
 * read mWidgetsData. preValue keeps the value as loaded, so dataIsChanged can rebuild the value
 * from the live edit texts and compare.
 */
package com.selnetor.scrm.widgets.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.MultiInputAdapter;
import com.selnetor.scrm.entity.MultiInputEntity;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.add.AddCustomerActivity;
import com.selnetor.scrm.widgets.form.base.FlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 多输入框
 * 电话 / 邮箱 / 网站
 */

@SuppressLint("ViewConstructor")
public class MultiInputItem extends FlowItem implements WorkFlowItem, WorkFlowItemFactory.FormItemListener {

    private MultiInputAdapter mAdapter;
    private WidgetsData mWidgetsData;
    private Context mContext;
    private boolean mRequire;
    private String preValue;
    /**
     * Passed to the adapter; the adapter's isAutoWired() later decides markType (1 or 0).
     */
    private boolean autoWired; //CRM 客户 联系人 自动关联
    private boolean isCheckInput;//是否检测 电话 邮箱网站是否符合规定
    /**
     * Told of changes by isInputChange, with this item's own field and change state.
     */
    private WorkFlowItemFactory.FormItemListener itemListener;

    public MultiInputItem(@NonNull Context context, boolean autoWired, boolean isCheckInput, WorkFlowItemFactory.FormItemListener
            listener) {
        super(context);
        mContext = context;
        this.autoWired = autoWired;
        this.isCheckInput = isCheckInput;
        this.itemListener = listener;
        initView();
    }

    private void initView() {
        List<MultiInputEntity> list = new ArrayList<>();
        View rootView = View.inflate(getContext(), R.layout.flow_item_more_input, null);
        RecyclerView rv = rootView.findViewById(R.id.rv_more);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // A cache size of 0 keeps off-screen rows from being reused with stale text, because rows
        // are removed and row 0 is rewritten in place.
        rv.setItemViewCacheSize(0);
        mAdapter = new MultiInputAdapter(list, autoWired);
        mAdapter.setHasStableIds(true);
        rv.setAdapter(mAdapter);
        // Position 0 means add, and any other position means remove that row. The cap counts the
        // entry row, so with 10 rows in the list a toast is shown and nothing is added.
        mAdapter.setListeners(position -> {
            //已经达到10条数据，不再添加
            if (position == 0 && mAdapter.getData().size() == 10) {
                ToastUtils.show(mContext, mContext.getString(R.string.text_add_most_ten,
                        String.valueOf(10), mWidgetsData.getTitle()));
            } else if (position == 0) {
                MultiInputEntity multiInputEntity = mAdapter.getItem(0);//获取输入框中的实体
                // An empty entry row adds nothing.
                if (TextUtils.isEmpty(multiInputEntity.getNumber())) {
                    return;
                } else if (multiInputEntity.getCheckType()
                        .equals("website") && multiInputEntity.getNumber().equals(getContext()
                        .getString(R.string.global_hint_net))) {
                    return;
                }
                // The new row takes the plain title, without the " *" added in setWidgetsData, and
                // it is not flagged as required.
                MultiInputEntity inputEntitySecond = new MultiInputEntity(mWidgetsData.getTitle(), "");
                // 判断是否需要检测
                if (isCheckInput) {
                    checkInput(inputEntitySecond);
                }
                addCheckExist(inputEntitySecond);
                inputEntitySecond.setNumber(multiInputEntity.getNumber());
                inputEntitySecond.setEditInputText(multiInputEntity.getNumber());

                // 判断是网址还是手机/邮箱，进行添加到列表的工作;
                // 网址: 将当前网址添加到列表中，再添加一个 网址hint/headline 到第一个列表中
                // 手机/邮箱: 将当前手机/邮箱添加到列表中，再添加一个 空字符串 到第一个列表中
                if (mWidgetsData.getField().equals("website")) {
                    multiInputEntity.setNumber(getContext().getString(R.string.global_hint_net));
                    multiInputEntity.setEditInputText(getContext().getString(R.string.global_hint_net));
                } else {
                    multiInputEntity.setNumber("");
                    multiInputEntity.setEditInputText("");
                }
                GoLog.debug("mAdapter " + mAdapter.getData().toString());
                mAdapter.addData(inputEntitySecond);
                // A full refresh is needed because row 0 changed in place as well as the appended
                // row.
                mAdapter.notifyDataSetChanged();
                GoLog.debug("mAdapter " + mAdapter.getData().toString());
            } else {
                mAdapter.remove(position);
            }
        }, this);
        addView(rootView);
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        if (widgetsData != null) {
            this.mWidgetsData = widgetsData;
            // Baseline for dataIsChanged.
            preValue = mWidgetsData.getValue();
            WidgetsData.CheckRuleBean checkRuleBean = widgetsData.getCheckRule();
            mRequire = checkRuleBean != null && checkRuleBean.isIsRequired();
            setItemInfo(new ItemInfo(mWidgetsData.getField()));
            // Required fields show their title with a trailing " *".
            String title = mRequire ? mWidgetsData.getTitle() + " *" : mWidgetsData.getTitle();
            // No stored value gives a single empty entry row.
            if (TextUtils.isEmpty(widgetsData.getValue())) {
                MultiInputEntity multiInputEntity = new MultiInputEntity(title, "");
                multiInputEntity.setEditInputText("");
                multiInputEntity.setRequired(mRequire);
                if (isCheckInput) {
                    checkInput(multiInputEntity);
                }
                addCheckExist(multiInputEntity);
                mAdapter.addData(multiInputEntity);
            } else {
                // Each comma-separated part becomes its own row, so "a,b" gives two rows, and the
                // first stored number sits in row 0, the entry row.
                String[] numbers = widgetsData.getValue().split(",");
                List<MultiInputEntity> multiInputEntityList = new ArrayList<>();
                for (String number : numbers) {
                    MultiInputEntity multiInputEntity = new MultiInputEntity(title, number);
                    multiInputEntity.setEditInputText(number);
                    multiInputEntity.setRequired(mRequire);
                    if (isCheckInput) {
                        checkInput(multiInputEntity);
                    }
                    addCheckExist(multiInputEntity);
                    multiInputEntityList.add(multiInputEntity);
                }
                mAdapter.addData(multiInputEntityList);
            }

            //设置第一个元素为最上层数据以分开第一条数据前面的空间
            if (mAdapter.getData().size() > 0) {
                mAdapter.getData().get(0).setFirstEntity(true);
            }
        }
    }

    /**
     * Flags a row for an existence check based on the hosting screen: website rows on the customer
     * screen and email rows on the contact screen. Other combinations set no flag.
     */
    private void addCheckExist(MultiInputEntity inputEntitySecond) {
        if (mContext instanceof AddCustomerActivity) { //客户
            if ("website".equals(mWidgetsData.getField())) {
                inputEntitySecond.setCheckCustomer(true);
            }
        }

        if (mContext instanceof AddContactActivity) { //联系人
            if ("email".equals(mWidgetsData.getField())) {
                inputEntitySecond.setCheckContact(true);
            }
        }
    }

    /**
     * Sets the check type to the field name. Min and max limits are copied only when the check
     * rule has both of them.
     */
    private void checkInput(MultiInputEntity inputEntitySecond) {
        inputEntitySecond.setCheckType(mWidgetsData.getField());
        if (mWidgetsData.getCheckRule() != null && mWidgetsData.getCheckRule().getMax() != null && mWidgetsData.getCheckRule().getMin()
                != null) {
            inputEntitySecond.setInputNumberMax(mWidgetsData.getCheckRule().getMax());
            inputEntitySecond.setInputNumberMin(mWidgetsData.getCheckRule().getMin());
        }
    }

    @Override
    public String getData(boolean delete) throws WorkFlowException {
        //获取到所有的数据
        List<MultiInputEntity> data = mAdapter.getData();
        // Missing input is only rejected when deleting and the field is required. An empty joined
        // value counts as missing.
        // This writes the joined value and mark type into mWidgetsData before it is serialised.
        getInputData(data);
        // getInputData has already rebuilt the value, so this tests the cleaned, joined result.
        if (delete && mRequire && TextUtils.isEmpty(mWidgetsData.getValue())) {
            String msg = mContext.getString(R.string.form_please_input) + mWidgetsData.getTitle();
            WorkFlowException exception = new WorkFlowException(0, msg);
            throw exception;
        }
        // Serialises the whole widget data, including the value and markType just written.
        return new Gson().toJson(mWidgetsData);
    }

    @Override
    public boolean dataIsChanged() {
        getInputDataCheck(mAdapter.getData());
        // Has a side effect: getInputDataCheck overwrites mWidgetsData's value with the live edit
        // texts before the comparison.
        return !TextUtils.equals(preValue, mWidgetsData.getValue());
    }

    /**
     * 将遍历到的数据设置到数据源中
     * <p>
     * 如果是网址需要除去 菜单中的 网址hint/headline
     *
     * @param multiInputEntityList 多输入框数据源
     */
    private void getInputData(List<MultiInputEntity> multiInputEntityList) {
        //移除没有填写的设置为默认项内容即网址hint/headline
        List<MultiInputEntity> entities = new ArrayList<>();
        // Rows whose number is blank or equals the website hint after trimming are dropped.
        for (MultiInputEntity entity : multiInputEntityList) {
            if (!entity.getNumber().trim().isEmpty() && !entity.getNumber().trim().equals(mContext.getString(R.string.global_hint_net)
                    .trim())) {
                entities.add(entity);
            }
        }
        // TextUtils.join builds each part from the entity's toString(), not from getNumber().
        String string = TextUtils.join(",", entities);
        mWidgetsData.setValue(string);
        mWidgetsData.setMarkType(mAdapter.isAutoWired() ? 1 : 0);
    }

    /**
     * Works like getInputData but reads getEditInputText(), the text being edited, skipping null
     * texts.
     */
    private void getInputDataCheck(List<MultiInputEntity> multiInputEntityList) {
        //移除没有填写的设置为默认项内容即网址hint/headline
        List<MultiInputEntity> entities = new ArrayList<>();
        for (MultiInputEntity entity : multiInputEntityList) {
            if (entity.getEditInputText() != null) {
                if (!entity.getEditInputText().trim().isEmpty() && !entity.getEditInputText().trim().equals(mContext.getString(R.string
                        .global_hint_net).trim())) {
                    entities.add(entity);
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (MultiInputEntity entity : entities) {
            stringBuilder.append(entity.getEditInputText());
            stringBuilder.append(",");
        }
        String string = stringBuilder.toString();
        // Cuts the trailing comma: rows "a" and "b" give "a,b," and then "a,b". With no rows the
        // value becomes "".
        if (string.length() > 0) {
            string = string.substring(0, string.length() - 1);
        }

        mWidgetsData.setValue(string);
        mWidgetsData.setMarkType(mAdapter.isAutoWired() ? 1 : 0);
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {

    }

    @Override
    public UploadMessage getUploadData() {
        return null;
    }

    @Override
    public void setError(WorkFlowException exception) {

    }

    @Override
    public String getInputError() {
        // Returns the title of the first row that fails its input check, or "" if every row
        // conforms.
        List<MultiInputEntity> multiInputEntityList = mAdapter.getData();
        for (MultiInputEntity multiInputEntity : multiInputEntityList) {
            if (!multiInputEntity.isInputConform()) {
                return multiInputEntity.getTitle();
            }
        }
        return "";
    }

    @Override
    protected void onDetachedFromWindow() {
        GoHttp.register((Object) "INPUT_CHECKER");
        super.onDetachedFromWindow();
    }

    @Override
    public void isInputChange(String field, boolean isCheckData) {
        // Ignores both arguments and reports this item's field and a freshly computed
        // dataIsChanged().
        if (itemListener != null) {
            itemListener.isInputChange(mWidgetsData.getField(), dataIsChanged());
        }
    }
}
