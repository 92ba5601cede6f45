/*
 * Runs the form screen's network calls and reports each result to an EditFormView. The requestForm
 * variants all fetch the widget list from ApiStore, may rewrite it in a map step with a customer
 * name, a customer id or OCR values, and then pass it to requestFormSuccess. The add, update and
 * bind calls send form JSON and answer with addSuccess, addFail or sureAdd. Each request shows
 * loading first, registers its subscription through addDispose and hides loading in finish.
 * fieldStates is separate local state for tracking changed fields, and resetFieldStates must run
 * before updateFieldState.
 */
package com.selnetor.scrm.ui.form;

import android.text.TextUtils;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.common.GsonUtil;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.entity.CheckWebsiteEntity;
import com.selnetor.scrm.entity.ClientUploadData;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.ORCResult;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.net.ApiStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditFormPesenter extends BasePresenter<EditFormView> {

    /**
     * One Retrofit ApiStore per presenter, created together with the instance.
     */
    ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public EditFormPesenter(EditFormView view) {
        super(view);
    }

    /**
     * Maps a field name to its changed flag; it stays null until resetFieldStates runs.
     */
    private Map<String, Boolean> fieldStates;

    /**
     * Replaces any earlier map, so every field starts out unchanged; entries that share a field
     * name collapse into one key.
     */
    public void resetFieldStates(List<WidgetsData> widgetsData) {
        fieldStates = new HashMap<>();
        for (WidgetsData data : widgetsData) {
            fieldStates.put(data.getField(), false);
        }
    }

    /**
     * Only fields already in the map are updated, and an unknown name leaves the map as it is. The
     * result is true while any field is marked: set phone to true, then email to false, and the
     * call still returns true. fieldStates must have been created by resetFieldStates first.
     */
    public boolean updateFieldState(String field, boolean isChanged) {
        if (fieldStates.get(field) != null) {
            fieldStates.put(field, isChanged);
        }

        for (Map.Entry<String, Boolean> entry : fieldStates.entrySet()) {
            if (entry.getValue()) {
                return true;
            }
        }
        return false;
    }

    public void requestForm(String formId) {
        mView.showLoading();
        // The second argument is empty here; requestFormByCustomerId passes the customer type in
        // that place.
        apiStore.getWidgetFields(formId, "")
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<WidgetsData>>() {
                    @Override
                    public void onSuccess(List<WidgetsData> o) {
                        onFormLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }


                    public void onFormLoaded(List<WidgetsData> widgetsDatas) {
                        mView.requestFormSuccess(widgetsDatas);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.requestFormFail(code, msg);
                    }
                });
    }

    public void requestFormForCustomer(String formId, String customerName) {
        mView.showLoading();
        // The map step trims the list before the result reaches onSuccess.
        apiStore.getWidgetFields(formId, "")
                .doOnSubscribe(this::addDispose)
                .map(widgets -> applyCustomerName(customerName, widgets))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<WidgetsData>>() {
                    @Override
                    public void onSuccess(List<WidgetsData> o) {
                        onFormLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onFormLoaded(List<WidgetsData> widgetsDatas) {
                        mView.requestFormSuccess(widgetsDatas);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.requestFormFail(code, msg);
                    }
                });
    }

    /**
     * Keeps only the website and customer_name entries and writes the given name into
     * customer_name. The loop runs from the end, so the order is reversed: input [customer_name,
     * phone, website] gives [website, customer_name]. The value is set on the same WidgetsData
     * objects the input list holds.
     */
    private static List<WidgetsData> applyCustomerName(String customerName, List<WidgetsData> widgets) throws Exception {
        if (widgets == null) {
            return null;
        }
        List<WidgetsData> result = new ArrayList<>();
        for (int i = widgets.size() - 1; i > -1; i--) {
            WidgetsData data = widgets.get(i);
            if ("website".equals(data.getField())) {
                result.add(data);
            } else if ("customer_name".equals(data.getField())) {
                result.add(data);
                data.setValue(customerName);
            }
        }
        return result;
    }

    public void requestFormByCustomerId(String formId, String customerId, String customerType) {
        mView.showLoading();
        apiStore.getWidgetFields(formId, customerType)
                .doOnSubscribe(this::addDispose)
                .map(widgets -> setCustomerId(customerId, widgets))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<WidgetsData>>() {
                    @Override
                    public void onSuccess(List<WidgetsData> o) {
                        onFormLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onFormLoaded(List<WidgetsData> widgetsDatas) {
                        mView.requestFormSuccess(widgetsDatas);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.requestFormFail(code, msg);
                    }
                });
    }

    /**
     * Sets the value of every customer_id entry in place and returns the same list, leaving the
     * other entries untouched.
     */
    private static List<WidgetsData> setCustomerId(String customerId, List<WidgetsData> widgets) throws Exception {
        if (widgets == null) {
            return null;
        }

        for (int i = widgets.size() - 1; i > -1; i--) {
            WidgetsData data = widgets.get(i);
            if ("customer_id".equals(data.getField())) {
                data.setValue(customerId);
            }
        }
        return widgets;
    }

    public void requestFormFromOcr(String formId, ORCResult.ResultList resultList) {
        mView.showLoading();
        apiStore.getWidgetFields(formId, "")
                .doOnSubscribe(this::addDispose)
                .map(widgets -> fillFromOcr(resultList, widgets))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<WidgetsData>>() {
                    @Override
                    public void onSuccess(List<WidgetsData> o) {
                        onFormLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onFormLoaded(List<WidgetsData> widgetsDatas) {
                        mView.requestFormSuccess(widgetsDatas);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.requestFormFail(code, msg);
                    }
                });
    }

    /**
     * Fills widget values from OCR results. A null result or a null data list returns the widgets
     * unchanged; otherwise each widget whose field name has a case below is matched against the
     * label key written in that case.
     */
    private List<WidgetsData> fillFromOcr(ORCResult.ResultList resultList, List<WidgetsData> widgets) throws Exception {
        if (resultList == null) {
            return widgets;
        }
        List<ORCResult.ResultList.DataList> data = resultList.getData();
        if (data == null) {
            return widgets;
        }
        // Repeated labels are merged, so two values under the same label arrive as one
        // comma-joined string.
        Map<String, String> map = groupByItem(data);

        for (Object e : widgets) {
            WidgetsData widgetsData = (WidgetsData) e;
            // Widgets whose field matches no case keep their value.
            switch (widgetsData.getField()) {
                // fillField leaves the existing value when the label is missing or its text is
                // empty.
                case "fax":
                    fillField(map, widgetsData, "传真");
                    break;
                case "email":
                    fillField(map, widgetsData, "邮箱");
                    break;
                case "phone":
                    fillField(map, widgetsData, "电话");
                    break;
                case "mobile":
                    fillField(map, widgetsData, "手机");
                    break;
                case "website":
                    fillField(map, widgetsData, "网址");
                    break;
                // This case and the two after it try the first label and fall back to the second
                // when the first is empty. They overwrite the value even when both labels are
                // missing, so the widget can end up with null.
                case "position":
                    if (map == null) {
                        break;
                    }
                    String position = map.get("职位");
                    String position_en = map.get("英文职位");
                    if (TextUtils.isEmpty(position)) {
                        position = position_en;
                    }
                    widgetsData.setValue(position);
                    break;
                case "first_name":
                    if (map == null) {
                        break;
                    }
                    String first_name = map.get("姓名");
                    String first_name_en = map.get("英文姓名");
                    if (TextUtils.isEmpty(first_name)) {
                        first_name = first_name_en;
                    }
                    widgetsData.setValue(first_name);
                    break;
                case "customer_id":
                    if (map == null) {
                        break;
                    }
                    String customer_name = map.get("公司");
                    String customer_name_en = map.get("英文公司");
                    if (TextUtils.isEmpty(customer_name)) {
                        customer_name = customer_name_en;
                    }
                    widgetsData.setValue(customer_name);
                    break;
                default:
                    break;
            }
        }
        return widgets;
    }

    private void fillField(Map<String, String> map, WidgetsData widgetsData, String key) {
        if (map == null) {
            return;
        }
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        widgetsData.setValue(value);
    }

    /**
     * Example: items (A,"1"), (B,"x"), (A,"2") give {A:"1,2", B:"x"}.
     */
    private Map<String, String> groupByItem(List<ORCResult.ResultList.DataList> data) {
        Map<String, String> result = new HashMap<>();
        for (ORCResult.ResultList.DataList dataItem : data) {
            String key = dataItem.getItem();
            String value = result.get(key);
            if (value != null) {
                result.put(key, value + "," + dataItem.getValue());
            } else {
                result.put(key, dataItem.getValue());
            }
        }
        return result;
    }

    /**
     * Sends the form data to getEditFields and handles the returned widget list like a form load,
     * through requestFormSuccess or requestFormFail.
     */
    public void submitForm(String typeId, String formData) {
        mView.showLoading();
        apiStore.getEditFields(typeId, formData)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<WidgetsData>>() {
                    @Override
                    public void onSuccess(List<WidgetsData> o) {
                        onFormLoaded(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onFormLoaded(List<WidgetsData> widgetsDatas) {
                        mView.requestFormSuccess(widgetsDatas);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.requestFormFail(code, msg);
                    }
                });
    }

    /**
     * Calls addContact with the id and reports through AddResultCallBack, which stores the id as
     * the formData later handed to handleAddResult.
     */
    public void deleteItem(String id) {
        mView.showLoading();
        AddResultCallBack callBack = new AddResultCallBack();
        callBack.presenter = this;
        callBack.formData = id;
        // A one-element array lets the doOnError lambda pass a value on to the callback.
        callBack.checkWebsiteResult = new CheckWebsiteEntity[1];
        // doOnError sits upstream of subscribe, so checkWebsiteResult[0] is filled before onFail
        // reads it; an error that is not an ApiException leaves it null.
        apiStore.addContact(id)
                .doOnSubscribe(this::addDispose)
                // The matched customer comes back as the failure's data.
                .doOnError(e -> callBack.checkWebsiteResult[0] = e instanceof ApiException
                        ? GsonUtil.getInstance().fromJson(((ApiException) e).getData(), CheckWebsiteEntity.class) : null)
                .compose(ApiTransformer.create())
                .subscribe(callBack);
    }

    /**
     * Reports through addContactSuccess or addFail.
     */
    public void addContactQuick(String typeId, String formData) {
        mView.showLoading();
        apiStore.addQuickContact(typeId, formData)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ContactQuickEntity>() {
                    @Override
                    public void onSuccess(ContactQuickEntity o) {
                        onContactSuccess(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onContactSuccess(ContactQuickEntity contactQuickEntity) {
                        mView.addContactSuccess(contactQuickEntity);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.addFail(code, msg);
                    }
                });
    }

    /**
     * name goes to customer_name, remark to website and id to source. Every view call in this
     * request checks mView for null first.
     */
    public void addCustomer(String name, String remark, String id) {
        ClientUploadData data = new ClientUploadData();
        data.setCustomer_name(name);
        data.setWebsite(remark);
        data.setSource(id);

        if (mView != null) mView.showLoading();
        apiStore.createCustomer(data)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<CustomerEntity>() {
                    @Override
                    public void onSuccess(CustomerEntity o) {
                        onCustomerSuccess(o);
                    }

                    @Override
                    protected void finish() {
                        if (mView != null) mView.hideLoading();
                    }

                    public void onCustomerSuccess(CustomerEntity customerEntity) {
                        if (mView != null) mView.addCustomerSuccess(customerEntity);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        if (mView != null) mView.addFail(code, msg);
                    }
                });
    }

    /**
     * Called from AddResultCallBack.onFail. Only code 1020010052 leads to sureAdd; any other code
     * goes to addFail.
     */
    final void handleAddResult(long code, String message, CheckWebsiteEntity entity, String formData) {
        if (code == 1020010052) {

            // Attach the matched customer id before asking the user to confirm
            if (entity != null && entity.getCustomerId() > 0 && !TextUtils.isEmpty(formData)) {
                // If formData is not valid JSON, the exception is printed and the original string
                // is passed on unchanged.
                try {
                    JSONObject obj = new JSONObject(formData);
                    obj.put("customer_id", entity.getCustomerId());
                    formData = obj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Example: formData {"a":1} with a matched customer id of 7 reaches sureAdd as
            // {"a":1,"customer_id":7}.
            mView.sureAdd(message, formData);
        } else {
            mView.addFail(code, message);
        }
    }

    /**
     * Posts formData through addCustomerForm; success is reported with addSuccess.
     */
    public void removeEntry(String formData) {
        mView.showLoading();
        apiStore.addCustomerForm(formData)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        onEmptySuccess(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onEmptySuccess(EmptyEntity emptyEntity) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.addFail(code, msg);
                    }
                });
    }

    /**
     * Reports the same way as removeEntry, but passes the id together with formData to
     * updateCustomerForm.
     */
    public void updateEntry(String id, String formData) {
        mView.showLoading();
        apiStore.updateCustomerForm(id, formData)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        onEmptySuccess(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onEmptySuccess(EmptyEntity emptyEntity) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.addFail(code, msg);
                    }

                });
    }

    /**
     * Adds contacts_id to the form JSON before sending; if formData does not parse, it is sent
     * unchanged.
     */
    public void bindContact(String id, String formData) {
        try {
            JSONObject jsonObject = new JSONObject(formData);
            jsonObject.put("contacts_id", id);
            formData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mView.showLoading();
        apiStore.updateContactForm(formData)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity o) {
                        onEmptySuccess(o);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void onEmptySuccess(EmptyEntity emptyEntity) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.addFail(code, msg);
                    }
                });
    }

    /**
     * Named callback used by deleteItem so the request can carry formData and the doOnError result
     * into handleAddResult. All three fields must be set before subscribing, because presenter and
     * checkWebsiteResult are read without null checks.
     */
    static class AddResultCallBack extends AppCallBack<EmptyEntity> {
        CheckWebsiteEntity[] checkWebsiteResult;
        String formData;
        EditFormPesenter presenter;

        @Override
        public void onSuccess(EmptyEntity o) {
            onEmptySuccess(o);
        }

        @Override
        protected void finish() {
            presenter.mView.hideLoading();
        }

        public void onEmptySuccess(EmptyEntity emptyEntity) {
            presenter.mView.addSuccess();
        }

        @Override
        public void onFail(long code, String msg) {
            // Failures are not shown directly; handleAddResult decides between sureAdd and
            // addFail.
            presenter.handleAddResult(code, msg, checkWebsiteResult[0], formData);
        }
    }
}
