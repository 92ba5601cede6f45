/*
 * Lets the user pick one or more countries for a form field and shows their names, joined by
 * commas, in the inherited text field. jumpToChoose opens MultiChooseActivity with a country
 * strategy, keyed by the field name and given the current choices. dealMessage replaces mChoices
 * from an incoming message and refreshes the text. getValue turns mChoices into a comma-joined id
 * list, and convertIdValue maps ids to names through FlowItemValueUtil using the same choices.
 */
package com.selnetor.scrm.widgets.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseCountryStategy;
import com.selnetor.scrm.utils.FlowItemValueUtil;
import com.selnetor.scrm.widgets.form.base.BaseChoiceFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家的可见区名字的flow子项
 *
 */
@SuppressLint("ViewConstructor")
public class CountryFlowItem extends BaseChoiceFlowItem {
    /**
     * Current selection; null until dealMessage first runs, and getValue then falls back to the
     * stored value.
     */
    private List<MultiChoices> mChoices;

    private WorkFlowItemFactory.FormItemListener listener;

    public CountryFlowItem(Context context, boolean isEdit, boolean isMulti, WorkFlowItemFactory.FormItemListener listener) {
        super(context, isEdit, isMulti, listener);
        this.listener = listener;
    }

    @Override
    protected void dealMessage(FlowItemMessage msg) {
        mChoices = msg.getDatas();
        mEtValue.setText(getChoicesStr(mChoices));
    }

    private String getChoicesStr(List<MultiChoices> mChoices) {
        List<String> names = new ArrayList<>();
        // The check reads the field while the loop reads the parameter; the only caller passes the
        // field, so both are the same list. Names "A" and "B" give "A,B".
        if (this.mChoices == null || this.mChoices.isEmpty()) {
            return "";
        }
        for (MultiChoices choices : mChoices) {
            names.add(choices.getName());
        }
        return TextUtils.join(",", names);
    }

    @Override
    public void jumpToChoose() {
        // Single selection only when the data type format is exactly "radio"; any other format,
        // including null, allows several.
        mSingle = "radio".equals(mWidgetsData.getDataTypeFormat());
        ChooseOption chooseOption = new ChooseOption(mSingle);
        chooseOption.setSingleJump(false);
        chooseOption.setSearchInPage(true);
        FormChooseCountryStategy stategy = new FormChooseCountryStategy(chooseOption);
        MultiChooseActivity.start(getContext(), mWidgetsData.getField(), stategy,mChoices);
    }

    @Override
    public String convertIdValue(String id) {
        // mChoices is passed as is, so it is null before dealMessage has run.
        return FlowItemValueUtil.getInstance().getCountryNames(id,mChoices);
    }

    /**
     * Before any choices are set the stored value is returned as is. Otherwise ids are joined by commas with
     * no spaces, so ids 3 and 7 give "3,7".
     */
    @Override
    public String getValue() {
        String value = mWidgetsData.getValue();
        if (mChoices == null) {
            return value;
        }
        // begin puts a comma only between ids, and an empty but non-null list gives "" rather than
        // the stored value.
        boolean begin = true;
        StringBuilder result = new StringBuilder();
        for (MultiChoices choices : mChoices) {
            if (begin) {
                begin = false;
            } else {
                result.append(",");
            }
            result.append(choices.getId());
        }
        return result.toString();
    }

    @Override
    public String getInputError() {
        // Always reports no input error for this item.
        return null;
    }
}
