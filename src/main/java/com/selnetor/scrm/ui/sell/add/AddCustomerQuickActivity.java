/*
 * Short customer-creation flow that starts from a name passed in the Intent under NAME. The form
 * is requested for that name, and submission sends only the customer_name and website fields to
 * addCustomer. On success the created customer, renamed to the submitted name, is posted on
 * EventBus as a CloseWithDataEvent before the base addSuccess runs.
 */
package com.selnetor.scrm.ui.sell.add;

import com.selnetor.scrm.engine.event.CloseWithDataEvent;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.ui.form.EditFormPesenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerQuickActivity extends AddCustomerActivity {

    private String customerName;
    public static final String KEY_NAME = "NAME";

    @Override
    public void initVariables() {
        super.initVariables();
        //接收客户名称
        customerName = getIntent().getStringExtra(KEY_NAME);
    }

    @Override
    public void addCustomerSuccess(CustomerEntity customerEntity) {
        super.addCustomerSuccess(customerEntity);
        // customerName was replaced in submitData by the form's customer_name when present, so the
        // posted entity carries the name that was submitted.
        customerEntity.setName(customerName);
        //返回结果
        CloseWithDataEvent<CustomerEntity> event=new CloseWithDataEvent<>();
        event.setData(customerEntity);
        EventBus.getDefault().post(event);
        super.addSuccess();
    }

    @Override
    protected CharSequence getWarningText() {
        // Returning null gives the base form no warning text on this screen.
        return null;
    }

    @Override
    protected void submitData(String mDataJson) {
        JSONObject object;
        String name = "";
        String website = "";
        try {
            object = new JSONObject(mDataJson);
            if (object.has("customer_name")) {
                name = object.getString("customer_name");
                customerName=name;
            }
            if (object.has("website")) {
                website = object.getString("website");
            }
        } catch (JSONException e) {
            // On a parse failure, addCustomer is still called with whatever name and website were
            // read before it, empty strings by default.
            e.printStackTrace();
        }
        ((EditFormPesenter) mPresenter).addCustomer(name, website, "app");
    }

    @Override
    protected void loadFormData() {
        ((EditFormPesenter) mPresenter).requestFormForCustomer("1", customerName);
    }
}
