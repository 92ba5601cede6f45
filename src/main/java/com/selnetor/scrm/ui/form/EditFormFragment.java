/*
 * Builds a vertical form from a list of WidgetsData and reads it back. newInstance packs the list
 * and flags into the fragment arguments, and initVariables unpacks them. initViews then turns each
 * entry into a WorkFlowItem through WorkFlowItemFactory, adding each view to the ll_main layout
 * and to workFlowItems in the same order. Callers read that shared list through getFormData,
 * getInputError and isDataChanged to collect values, validation messages and the edit state.
 */
package com.selnetor.scrm.ui.form;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.widgets.form.MultiInputItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditFormFragment extends BaseFragment {

    @BindView(R.id.ll_main)
    LinearLayout linearLayout;

    @BindView(R.id.sv_nested)
    NestedScrollView nestedScrollView;

    /**
     * Holds the items in display order, hidden ones included; every reader method walks this list.
     */
    List<WorkFlowItem> workFlowItems;

    List<UploadEntity> uploadEntities;

    private List<WidgetsData> widgetsDataList;

    private boolean checkInput;

    private boolean isChanged;

    private WorkFlowItemFactory.FormItemListener formItemListener;

    /**
     * The list is stored with putSerializable, so the List passed in must itself be Serializable
     * or the cast throws ClassCastException.
     */
    public static EditFormFragment newInstance(List<WidgetsData> widgetsDatas, boolean isInput, boolean ischeck,
                                               boolean isChanged) {
        Bundle args = new Bundle();
        EditFormFragment fragment = new EditFormFragment();
        args.putSerializable("FreeStyleFlow", (Serializable) widgetsDatas);
        args.putBoolean("isEdit", isInput);
        args.putBoolean("isCheckInput", ischeck);
        args.putBoolean("is_change", isChanged);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set this before the views are built, because addWidgets passes the listener reference it
     * holds at that moment to the factory, so items created earlier keep the old one.
     */
    public void setFormItemListener(WorkFlowItemFactory.FormItemListener formItemListener) {
        this.formItemListener = formItemListener;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onFragmentFirstVisible() {}

    @Override
    public int initContentView() {
        return R.layout.fragment_check_event;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {}

    @Override
    public void initVariables() {
        Bundle bundle = getArguments();
        // Without arguments widgetsDataList stays null, so initViews adds nothing at all.
        if (bundle != null) {
            widgetsDataList = (List<WidgetsData>) bundle.getSerializable("FreeStyleFlow");
            checkInput = bundle.getBoolean("isCheckInput");
            isChanged = bundle.getBoolean("is_change");
        }

        // Both lists are created here, which is why getFormData and isDataChanged treat a null
        // workFlowItems as a fragment not yet initialized.
        workFlowItems = new ArrayList<>();
        uploadEntities = new ArrayList<>();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews(View view) {
        // No data means an empty form: not even the zero-size TextView below is added.
        if (widgetsDataList == null) {
            return;
        }
        // A TextView with 0 by 0 layout params goes in first, so it sits above every form item
        // without taking space.
        TextView animView = new TextView(getContext());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(0, 0);
        animView.setLayoutParams(param);
        linearLayout.addView(animView);
        addWidgets(widgetsDataList);
    }

    /**
     * Can be called again to append more fields; each call uses a fresh factory with the current
     * checkInput and listener.
     */
    public void addWidgets(List<WidgetsData> widgetsData) {
        WorkFlowItemFactory factory = new WorkFlowItemFactory(getActivity());
        for (WidgetsData datum : widgetsData) {
            try {
                String dataType = datum.getDataType();
                String dataTypeFormat = datum.getDataTypeFormat();
                // Both flags are true only for the value 1; any other number counts as false.
                boolean required = datum.getCanDisable() == 1;
                boolean isTitle = datum.getMarkType() == 1;
                WorkFlowItem item = factory.getContactItem(dataType, dataTypeFormat, required,
                        isTitle, checkInput, formItemListener);
                // Entries for which the factory returns null are skipped and never reach
                // workFlowItems.
                if (item == null) {
                    continue;
                }
                item.setWidgetsData(datum);
                addItem(item);
                // Hidden entries are still added to workFlowItems, so getFormData still asks them
                // for data (with isSubmit false) while isDataChanged skips them.
                if (datum.getVisible() == 0) {
                    ((View) item).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A failure on one entry is logged and the loop carries on with the rest.
                e.printStackTrace();
                GoLog.error(e.getMessage());
            }
        }
    }

    /**
     * Example: one item returning {"field":"phone","value":"123"} gives
     * {"phone":"123","field_data":[{"field":"phone","value":"123"}]}. If two items share a field
     * name, the later value wins among the flat keys, but both objects stay in field_data.
     */
    public JSONObject getFormData(boolean isSubmit) throws JSONException, WorkFlowException {
        if (workFlowItems == null) {
            return null;
        }

        JSONObject formObject = new JSONObject();
        JSONArray formArray = new JSONArray();
        for (WorkFlowItem item : workFlowItems) {
            // A GONE item never receives true, even on submit.
            boolean isItemSubmit = ((View) item).getVisibility() != View.GONE && isSubmit;
            String fieldStr = item.getData(isItemSubmit);
            // An item with nothing to report adds neither a flat key nor an array entry.
            if (TextUtils.isEmpty(fieldStr)) {
                continue;
            }
            JSONObject fieldObj = new JSONObject(fieldStr);
            formArray.put(fieldObj);
            // getString throws JSONException if an item's JSON lacks field or value, which aborts
            // the whole collection.
            formObject.put(fieldObj.getString("field"), fieldObj.getString("value"));
        }
        formObject.put("field_data", formArray);
        return formObject;
    }

    /**
     * Returns the first non-empty error in display order, or an empty string when no item reports
     * one. A MultiInputItem loses focus before its error is read.
     */
    public String getInputError() {
        for (WorkFlowItem item : workFlowItems) {
            if (item instanceof MultiInputItem) {
                ((MultiInputItem) item).clearFocus();
            }
            if (!TextUtils.isEmpty(item.getInputError())) {
                return item.getInputError();
            }
        }
        return "";
    }

    public boolean isDataChanged() {
        if (workFlowItems == null) {
            return false;
        }
        // A true is_change argument marks the form as changed whatever the items report.
        if (isChanged) {
            return true;
        }
        for (WorkFlowItem item : workFlowItems) {
            // Only VISIBLE items count; both INVISIBLE and GONE ones are ignored.
            if (((View) item).getVisibility() == View.VISIBLE) {
                if (item.dataIsChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the layout's children and workFlowItems in the same order, and that is the order
     * getFormData and getInputError walk.
     */
    private void addItem(WorkFlowItem item) {
        if (item == null) {
            return;
        }
        linearLayout.addView((View) item);
        workFlowItems.add(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
