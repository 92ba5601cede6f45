/*
 * Callbacks that EditFormPesenter invokes on the screen: form loads end in requestFormSuccess or
 * requestFormFail, and submissions end in addSuccess, addFail, sureAdd, addCustomerSuccess or
 * addContactSuccess.
 */
package com.selnetor.scrm.ui.form;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.WidgetsData;

import java.util.List;

public interface EditFormView extends IView {

    void requestFormSuccess(List<WidgetsData> widgetsDatas);

    void requestFormFail(long code, String msg);

    void addSuccess();

    void addFail(long code, String msg);

    void addCustomerSuccess(CustomerEntity result);

    void sureAdd(String message, String formData);

    void addContactSuccess(ContactQuickEntity contactQuickEntity);
}
