/*
 * Quick variant of the add-customer form, opened with a prefilled name in the KEY_NAME extra.
 * Submitting sends only customer_name and website to addCustomer. On success, the created entity
 * is posted as a CloseWithDataEvent before addSuccess runs.
 */
package com.selnetor.scrm.ui.sell.add;

import com.selnetor.scrm.engine.event.CloseWithDataEvent;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.ui.form.edit.EditFormPesenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCutomerQuickActivity extends AddCutomerActivity {

    public static final String KEY_NAME = "NAME";

    private String customerName;

    @Override
    public void initVariables() {
        super.initVariables();
        // Read after super.initVariables so that loadFormData can pass it to loadFormForCustomer;
        // it is null when the extra is absent.
        customerName = getIntent().getStringExtra(KEY_NAME);
    }

    @Override
    public void addCustomerSuccess(CustomerEntity entity) {
        super.addCustomerSuccess(entity);
        // The entity's name is overwritten with the submitted name before it is posted.
        entity.setName(customerName);
        CloseWithDataEvent<CustomerEntity> event = new CloseWithDataEvent<>();
        event.setData(entity);
        EventBus.getDefault().post(event);
        super.addSuccess();
    }

    @Override
    protected void submitData(String formData) {
        // Missing keys or malformed JSON leave both values as empty strings, and those empty
        // strings are still submitted.
        String customerName = "";
        String website = "";
        try {
            JSONObject jsonObject = new JSONObject(formData);
            if (jsonObject.has("customer_name")) {
                customerName = jsonObject.getString("customer_name");
            }
            if (jsonObject.has("website")) {
                website = jsonObject.getString("website");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Remembered here so that addCustomerSuccess can put the submitted name on the returned
        // entity.
        this.customerName = customerName;
        ((EditFormPesenter) presenter).addCustomer(customerName, website, "app");
    }

    @Override
    protected void loadFormData() {
        ((EditFormPesenter) presenter).loadFormForCustomer("1", customerName);
    }

    @Override
    protected CharSequence getWarningText() {
        return null;
    }
}
