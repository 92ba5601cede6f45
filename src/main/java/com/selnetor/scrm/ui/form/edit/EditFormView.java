/*
 * Callbacks through which the edit-form presenter reports loaded widget lists or load errors, and
 * the outcome of each submission, including a created customer.
 */
package com.selnetor.scrm.ui.form.edit;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.WidgetsData;

import java.util.List;

public interface EditFormView extends IView {
    void requestFormSuccess(List<WidgetsData> data);

    void requestFormFail(long errCode,String msg);

    void addSuccess();

    void addFail(long errCode,String msg);

    void addCustomerSuccess(CustomerEntity data);
}
