/*
 * Fragment that turns a list of widget descriptions into form field views stacked in a
 * LinearLayout, and later reads their values back. newInstance stores the widgets and an edit flag
 * in the arguments. initVariables restores them and creates the item list before initViews renders
 * each widget through WorkFlowItemFactory, because addItem appends to that list. collectData
 * merges every field's JSON output into one object, and hasDataChanged reports whether any visible
 * field was edited.
 */
package com.selnetor.scrm.ui.form.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.interfaces.WorkFlowItem;
import com.selnetor.scrm.widgets.form.WorkFlowItemFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditFormFragment extends BaseFragment {

    @BindView(R.id.ll_main)
    LinearLayout linearLayout;

    private List<WidgetsData> widgets;
    /**
     * Kept in the same order as the views added to linearLayout; collectData and hasDataChanged
     * iterate over it.
     */
    List<WorkFlowItem> workFlowItems;
    List<UploadEntity> uploadItems;
    private boolean isEdit;

    public EditFormFragment() {

    }

    /**
     * The cast requires the caller's list to be Serializable, for example an ArrayList, or
     * newInstance throws a ClassCastException.
     */
    public static EditFormFragment newInstance(List<WidgetsData> widgets,boolean isEdit) {
        EditFormFragment dialog = new EditFormFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("FreeStyleFlow", (Serializable) widgets);
        bundle.putBoolean("isEdit", isEdit);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void initVariables() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave isEdit false and widgets null; in that case initViews
            // renders nothing.
            isEdit = bundle.getBoolean("isEdit", false);
            widgets = (List<WidgetsData>) bundle.getSerializable("FreeStyleFlow");
        }
        // Created on every call, even without arguments, so that addItem always has a list to
        // append to.
        this.workFlowItems = new ArrayList<>();
        this.uploadItems = new ArrayList<>();
    }

    @Override
    public void initViews(View view) {
        if (widgets == null) return;
        renderWidgets(widgets);
    }

    public void renderWidgets(List<WidgetsData> widgetsList) {
        WorkFlowItemFactory factory = new WorkFlowItemFactory(getActivity());
        for (WidgetsData data : widgetsList) {
            try {
                // Each widget is handled on its own: the factory may return null for an
                // unsupported type, which is skipped, and any exception is logged so the remaining
                // widgets still render. The results are cast to both WorkFlowItem and View, so the
                // factory must return views.
                WorkFlowItem item = (WorkFlowItem) factory.getContactItem(data.getDataType(),
                        data.getDataTypeFormat(), isEdit);
                if(item != null) {
                    item.setWidgetsData(data);
                    addItem(item);
                    // A widget with visibility 0 is hidden but still tracked. collectData still
                    // reads it, without validation, and hasDataChanged ignores it.
                    if(data.getVisible() == 0){
                        ((View)item).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                GoLog.error(e.getMessage());
            }
        }
    }

    public JSONObject collectData(boolean toValidate)throws JSONException, WorkFlowException {
        if (this.workFlowItems == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();


        for (WorkFlowItem workFlowItem : this.workFlowItems) {
            // Validation is requested only when toValidate is true and the view is not GONE. For
            // example, a hidden field with toValidate true is read with getData(false).
            String data = workFlowItem.getData((((View)workFlowItem).getVisibility() != View.GONE) && toValidate);
            // Empty output contributes nothing. Otherwise the text must be a JSON object with
            // "field" and "value" keys, or getString throws a JSONException; for example
            // {"field":"name","value":"A"} adds "name":"A". A repeated field name overwrites the
            // earlier value.
            if (!TextUtils.isEmpty(data)) {
                JSONObject field = new JSONObject(data);
                jsonObject.put(field.getString("field"), field.getString("value"));
            }
        }
        return jsonObject;
    }

    public boolean hasDataChanged() {
        if (workFlowItems == null) return false;
        for (WorkFlowItem workFlowItem : workFlowItems) {
            // Only VISIBLE fields count here, so INVISIBLE fields are ignored as well, whereas
            // collectData skips validation only for GONE fields.
            if (((View)workFlowItem).getVisibility() == View.VISIBLE && workFlowItem.dataIsChanged()) return true;
        }
        return false;
    }

    private void addItem(WorkFlowItem workFlowItem) {
        // The view is added to the layout before the item joins the list, which keeps the screen
        // order and the data order the same.
        if (workFlowItem == null) return;
        linearLayout.addView((View) workFlowItem);
        this.workFlowItems.add(workFlowItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_check_event;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
