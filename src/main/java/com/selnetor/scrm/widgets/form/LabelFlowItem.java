/*
 * Form item for picking labels. jumpToChoose opens LabelActivity with the current ids, and the
 * chosen ids come back as a FlowItemMessage. convertIdValue parses the comma-separated ids,
 * matches them against the widget's option list, keeps the matches in mSelectDatas, and returns
 * their joined form for the text box. getValue turns mSelectDatas back into an id string, falling
 * back to preInput before any selection.
 */
package com.selnetor.scrm.widgets.form;

import android.content.Context;
import android.text.TextUtils;

import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.ItemInfo;
import com.selnetor.scrm.entity.WidgetsData.DataListBean;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.add.AddCustomerActivity;
import com.selnetor.scrm.ui.sell.detail.info.label.LabelActivity;
import com.selnetor.scrm.ui.sell.edit.EditContactActivity;
import com.selnetor.scrm.ui.sell.edit.EditCutomerActivity;
import com.selnetor.scrm.widgets.form.base.BaseChoiceFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标签
 */

public class LabelFlowItem extends BaseChoiceFlowItem {

    /**
     * Labels matched from the last id string; null until convertIdValue runs.
     */
    private List<DataListBean> mSelectDatas;
    /**
     * Sent to LabelActivity, and set as this item's ItemInfo key in convertIdValue.
     */
    private static final int KEY_ID = -101;

    public LabelFlowItem(Context context, boolean isEdit, boolean autoWired, WorkFlowItemFactory.FormItemListener listener) {
        super(context, isEdit, autoWired, listener);
    }

    @Override
    public void jumpToChoose() {
        // Passes 0 from customer screens and 1 from contact screens; any other host context opens
        // nothing.
        if (mContext instanceof EditCutomerActivity || mContext instanceof AddCustomerActivity) {
            LabelActivity.Companion.start(mContext,KEY_ID,0,getValue());
        }
        if (mContext instanceof EditContactActivity||mContext instanceof AddContactActivity){
            LabelActivity.Companion.start(mContext,KEY_ID,1,getValue());
        }
    }

    @Override
    public String convertIdValue(String serverIds) {
        // Re-keys the item with KEY_ID on each conversion and discards any earlier matches.
        setItemInfo(new ItemInfo(String.valueOf(KEY_ID)));
        mSelectDatas = new ArrayList<>();
        String[] idsArr = serverIds.split(",");
        List<Long> ids = new ArrayList<>();
        for (String id : idsArr) {
            try {
                // Empty entries, for example from "3,,5" or a trailing comma, are skipped;
                // unparsable ones are logged and dropped.
                if (!TextUtils.isEmpty(id)) {
                    ids.add(Long.valueOf(id));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        try {
            // Output follows the option list's order, not the input order; an id repeated in the
            // input is added once per repeat, so "5,5" matching option 5 yields two entries.
            for (DataListBean listBean : mWidgetsData.getDataList()) {
                for (Long id : ids) {
                    if (id == listBean.getValue()) {
                        String name = listBean.getOption();
                        DataListBean dataListBean = new DataListBean();
                        dataListBean.setValue(id);
                        dataListBean.setOption(name);
                        mSelectDatas.add(dataListBean);
                    }
                }
            }
            // Any failure here, such as a null option list, falls through to an empty string and
            // leaves the matches made so far in mSelectDatas.
            return TextUtils.join(",", mSelectDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getValue() {
        // Before any match, the value given at setup is returned unchanged.
        if (mSelectDatas == null || mSelectDatas.isEmpty()) {
            return preInput;
        }
        StringBuilder idBuilder = new StringBuilder();
        Iterator<DataListBean> iterator = mSelectDatas.iterator();
        // Joins the values with commas, for example values 3 and 7 give "3,7".
        if (iterator.hasNext()) {
            idBuilder.append(iterator.next().getValue());
            while (iterator.hasNext()) {
                idBuilder.append(",").append(iterator.next().getValue());
            }
        }
        return idBuilder.toString();
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {
        if (message != null) {
            // The message text is the id list returned from the chooser, converted and then shown.
            mEtValue.setText(convertIdValue(message.getMsg()));
        }
    }

    @Override
    public String getInputError() {
        // Labels have no input check here.
        return null;
    }


}
