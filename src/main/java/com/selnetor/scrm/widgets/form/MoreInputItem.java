/*
 * Form field that edits a list of text values, one per RecyclerView row, and reports them as a
 * single comma-joined string. setWidgetsData must run first. It records the original value, reads
 * the required flag and seeds the rows. The add-row click and getData both read the WidgetsData it
 * stores. getData validates the rows, writes the joined text back into that WidgetsData and
 * serializes it with Gson, and dataIsChanged compares the written value with the one first
 * received.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.MoreInputPhoneAdapter;
import com.selnetor.scrm.entity.PhoneEntity;
import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.interfaces.WorkFlowItem;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.add.AddCutomerActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreInputItem extends FlowItem implements WorkFlowItem {
    private Context mContext;
    private boolean mRequire;
    private String preValue;
    private WidgetsData mWidgetsData;
    private RecyclerView mRecyclerView;
    private MoreInputPhoneAdapter mAdapter;
    /**
     * Passed to the adapter at construction; rows change only through the mAdapter calls in this
     * class.
     */
    private List<PhoneEntity> phoneList;
    private boolean isEdit;
    private static final String INT = "int";
    private static final String FLOAT = "float";
    private static final String MONEY = "money";
    private static final String PERCENT = "percent";
    private static final String PHONE = "phone";

    public MoreInputItem(@NonNull Context context, boolean isEdit) {
        super(context);
        this.isEdit = isEdit;
        mContext = context;
        initView();
    }

    private void initView() {
        phoneList = new ArrayList<>();
        View view = inflate(getContext(), R.layout.flow_item_more_input, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_more);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MoreInputPhoneAdapter(phoneList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The first row adds a new entry, every other row removes itself
                if (position == 0) {
                    // New rows use the bare title, without the " *" required marker that
                    // setWidgetsData adds to the rows it creates.
                    mAdapter.addData(new PhoneEntity(mWidgetsData.getTitle(), ""));
                } else {
                    mAdapter.remove(position);
                }
            }
        });
        addView(view);
    }

    @Override
    public void setWidgetsData(WidgetsData widgetsData) {
        // Null data leaves the item with no rows and mWidgetsData unset, so later getData or
        // add-row clicks have nothing to read.
        if (widgetsData == null) {
            return;
        }
        mWidgetsData = widgetsData;
        // Baseline for dataIsChanged; it is compared with whatever getData later writes.
        preValue = mWidgetsData.getValue();
        WidgetsData.CheckRuleBean checkRule = mWidgetsData.getCheckRule();
        mRequire = checkRule != null && checkRule.isIsRequired();
        setItemInfo(new ItemInfo(mWidgetsData.getField()));
        String title = mRequire ? mWidgetsData.getTitle() + " *" : mWidgetsData.getTitle();
        // An empty value still gets one blank row, so the field shows an input to type into.
        if (TextUtils.isEmpty(mWidgetsData.getValue())) {
            PhoneEntity entity = new PhoneEntity(title, "");
            addCheckExist(entity, widgetsData);
            mAdapter.addData(entity);
        } else {
            // split drops trailing empty strings: "a,b" gives rows a and b, and "a,," gives only
            // a. ",a" keeps a blank first row.
            String[] values = mWidgetsData.getValue().split(",");
            List<PhoneEntity> list = new ArrayList<>();
            for (String value : values) {
                list.add(new PhoneEntity(title, value));
            }
            mAdapter.addData(list);
        }
    }

    /**
     * Flags the blank row for an existence check only on the website field in the add-customer
     * screen and the email field in the add-contact screen.
     */
    private void addCheckExist(PhoneEntity entity, WidgetsData widgetsData) {
        if (mContext instanceof AddCutomerActivity && "website".equals(mWidgetsData.getField())) {
            entity.setCheckCustomer(true);
        }
        if (mContext instanceof AddContactActivity && "email".equals(mWidgetsData.getField())) {
            entity.setCheckContact(true);
        }
    }

    public UploadMessage getUploadData() {
        return null;
    }

    public void setError(WorkFlowException e) {
    }

    @Override
    public String getData(boolean required) throws WorkFlowException {
        List<PhoneEntity> list = mAdapter.getData();
        // Rows left blank do not count as input.
        boolean empty = true;
        for (PhoneEntity entity : list) {
            if (!TextUtils.isEmpty(entity.getNumber())) {
                empty = false;
            }
        }
        // Fails only when the caller asks for validation and the field is marked required. For
        // example, two blank rows with required true throw, with the form_please_input string
        // followed by the title as the message.
        if (required && mRequire && empty) {
            String format = mContext.getString(R.string.form_please_input)
                    + mWidgetsData.getTitle();
            throw new WorkFlowException(0L, format);
        }

        // Each row contributes its string form, so the stored value is whatever PhoneEntity
        // renders, joined by commas.
        String data = TextUtils.join(",", list);
        mWidgetsData.setValue(data);
        return new Gson().toJson(mWidgetsData);
    }

    @Override
    public boolean dataIsChanged() {
        // mWidgetsData's value changes only in getData, so this reports a change only after
        // getData has written something different from the original.
        return !TextUtils.equals(preValue, mWidgetsData.getValue());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels outstanding GoHttp requests tagged "INPUT_CHECKER" before the view leaves the
        // window.
        GoHttp.cancelTag((Object) "INPUT_CHECKER");
        super.onDetachedFromWindow();
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {
    }
}
