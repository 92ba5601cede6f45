/*
 * Loads lists of form widgets from the API, sometimes reshaping them first, and submits form data,
 * reporting each outcome to an EditFormView. Every request method follows the same steps: show
 * loading, subscribe to an ApiStore call while passing the subscription to addDispose, compose
 * ApiTransformer, then send the result to a success or failure callback on the view, while finish
 * hides the loading indicator. Two loaders add a map step before the transformer: one keeps only
 * the website and customer_name widgets and fills in the name, the other copies OCR item values
 * into matching widgets. Submissions report through addSuccess or addFail, except addCustomer,
 * which passes the created customer to addCustomerSuccess.
 */
package com.selnetor.scrm.ui.form.edit;

import android.text.TextUtils;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gosdk.net.ApiCallBack;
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
     * Service interface created once in the constructor by GoHttp and shared by every request
     * method below.
     */
    ApiStore apiStore;

    public EditFormPesenter(EditFormView view) {
        super(view);

        apiStore = GoHttp.getInstance().create(ApiStore.class);
    }

    /**
     * 获取表单
     *
     * @param contacts_type
     */
    public void loadForm(String contacts_type) {
        // Fetches the widget list for the contacts type unchanged. The view gets the list through
        // requestFormSuccess or the error through requestFormFail, and finish hides the indicator
        // shown here.
        mView.showLoading();
        apiStore.getFormWidgets(contacts_type)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<List<WidgetsData>>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(List<WidgetsData> data) {
                        mView.requestFormSuccess(data);
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.requestFormFail(errCode, msg);
                    }
                });
    }

    /**
     * Same request as loadForm, but filterWidgets reduces the list before it reaches the view, so
     * the form shows only the website and customer name fields, with the name already filled in.
     */
    public void loadFormForCustomer(String contacts_type, String customer_name) {
        mView.showLoading();
        apiStore.getFormWidgets(contacts_type)
                .doOnSubscribe(this::addDispose)
                .map(list -> filterWidgets(customer_name, list))
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<List<WidgetsData>>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(List<WidgetsData> data) {
                        mView.requestFormSuccess(data);
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.requestFormFail(errCode, msg);
                    }
                });
    }

    /**
     * Builds a new list from the raw response that holds only the widgets whose field is website
     * or customer_name, and writes customer_name into the value of the customer_name widget. A
     * null list gives null, and a list without those fields gives an empty list.
     */
    private static List filterWidgets(String customer_name, List list) throws Exception {
        if (list == null) {
            return null;
        }
        List<WidgetsData> newList = new ArrayList<>();
        int size = list.size();
        // Walking from the last index down leaves the result in reverse response order: a response
        // [customer_name, phone, website] becomes [website, customer_name].
        for (int i = size - 1; i > -1; i--) {
            WidgetsData data = (WidgetsData) list.get(i);
            if ("website".equals(data.getField())) {
                newList.add(data);
            } else if ("customer_name".equals(data.getField())) {
                // The widget is changed in place, so the same instance in the input list also
                // carries the new value.
                data.setValue(customer_name);
                newList.add(data);
            }
        }
        return newList;
    }

    /**
     * 通过ocr自动填写部分表单
     *
     * @param contacts_type
     * @param data
     */
    public void loadFormFromOcr(String contacts_type, ORCResult.ResultList data) {
        mView.showLoading();
        // The OCR merge runs in the map step on the raw list, before ApiTransformer, so the view
        // receives widgets that are already filled in.
        apiStore.getFormWidgets(contacts_type)
                .doOnSubscribe(this::addDispose)
                .map(list -> fillFieldsFromOcr(data, list))
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<List<WidgetsData>>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(List<WidgetsData> data) {
                        mView.requestFormSuccess(data);
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.requestFormFail(errCode, msg);
                    }
                });
    }

    /**
     * Writes OCR values into the widgets of the fetched list and returns that same list. If there
     * is no OCR result, or the result has no data items, the list comes back untouched.
     */
    private List fillFieldsFromOcr(ORCResult.ResultList data, List list) throws Exception {
        if (data == null) {
            return list;
        }
        List<ORCResult.ResultList.DataList> dataList = data.getData();
        if (dataList == null) {
            return list;
        }

        // Keys are the recognised item names, and buildItemMap has already merged any item names
        // that repeat.
        Map<String, String> map = buildItemMap(dataList);

        for (Object next : list) {
            WidgetsData widgetsData = ((WidgetsData) next);

            // Each widget is matched on its field name, and fields with no OCR mapping fall to the
            // default branch and keep their values.
            switch (widgetsData.getField()) {
                // Name, position and company take the value of the primary item, or of the
                // alternate item when the primary is null or empty. Unlike fillField, the chosen
                // value is written even when both items are missing, so an existing value is
                // replaced by that empty result.
                case "first_name":
                    if (map == null) continue;
                    String value = map.get("\u59d3\u540d");
                    String value1 = map.get("\u82f1\u6587\u59d3\u540d");
                    value = TextUtils.isEmpty(value) ? value1 : value;
                    widgetsData.setValue(value);
                    break;
                case "position":
                    if (map == null) continue;
                    String value2 = map.get("\u804c\u4f4d");
                    String value3 = map.get("\u82f1\u6587\u804c\u4f4d");
                    value2 = TextUtils.isEmpty(value2) ? value3 : value2;
                    widgetsData.setValue(value2);
                    break;
                case "customer_id":
                    if (map == null) continue;
                    String value4 = map.get("\u516c\u53f8");
                    String value5 = map.get("\u82f1\u6587\u516c\u53f8");
                    value4 = TextUtils.isEmpty(value4) ? value5 : value4;
                    widgetsData.setValue(value4);
                    break;
                // The other contact fields go through fillField, which keeps the widget's current
                // value when the OCR item is absent or empty.
                case "email":
                    fillField(map, widgetsData, "\u90ae\u7bb1");
                    break;
                case "fax":
                    fillField(map, widgetsData, "\u4f20\u771f");
                    break;
                case "mobile":
                    fillField(map, widgetsData, "\u624b\u673a");
                    break;
                case "website":
                    fillField(map, widgetsData, "\u7f51\u5740");
                    break;
                case "phone":
                    fillField(map, widgetsData, "\u7535\u8bdd");
                    break;
                default:
                    continue;//跳出本次，执行下次循环
            }
        }
        return list;
    }

    /**
     * Copies the map's value for the key into the widget only when that value is non-empty. A null
     * map or a missing key changes nothing.
     */
    private void fillField(Map<String, String> map, WidgetsData widgetsData, String key) {
        if (map == null) return;
        String value = map.get(key);
        if (!TextUtils.isEmpty(value)) {
            widgetsData.setValue(value);
        }
    }

    /**
     * Groups the OCR items by item name. When a name repeats, its values are joined with commas in
     * list order, so the items (X, "a") and then (X, "b") give X mapped to "a,b".
     */
    private Map<String, String> buildItemMap(List<ORCResult.ResultList.DataList> dataList) {
        Map<String, String> map = new HashMap<>();
        for (ORCResult.ResultList.DataList dataListBean : dataList) {
            String key = dataListBean.getItem();
            String value = map.get(key);
            // A stored null value counts as absent, so the next value for that key replaces it
            // instead of being appended to it.
            if (value != null) {
                map.put(key, value + "," + dataListBean.getValue());
            } else {
                map.put(key, dataListBean.getValue());
            }
        }
        return map;
    }

    /**
     * Fetches the widgets for an existing contact, passing the fields string along, and reports
     * through the same requestFormSuccess and requestFormFail callbacks as the loaders for a new
     * form.
     */
    public void updateForm(String contacts_id, String fields) {
        mView.showLoading();
        apiStore.getEditFormWidgets(contacts_id, fields)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<List<WidgetsData>>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(List<WidgetsData> data) {
                        mView.requestFormSuccess(data);
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.requestFormFail(errCode, msg);
                    }
                });
    }

    /**
     * Submits the form fields string. The empty response only signals success, which goes to
     * addSuccess, while errors go to addFail.
     */
    public void addForm(String fields) {
        mView.showLoading();
        apiStore.submitForm(fields)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity data) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.addFail(errCode, msg);
                    }
                });
    }

    /**
     * Sends the fields string to the addContact endpoint and reports the outcome the same way
     * addForm does.
     */
    public void addContact(String fields) {
        mView.showLoading();
        apiStore.addContact(fields)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity data) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.addFail(errCode, msg);
                    }
                });
    }

    /**
     * Submits contact form fields with the mobile value as a separate argument, and reports the
     * outcome the same way addForm does.
     */
    public void addContactWithFields(String fields, String mobile) {
        mView.showLoading();
        apiStore.submitContactForm(fields, mobile)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity data) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.addFail(errCode, msg);
                    }
                });
    }

    /**
     * Adds contacts_id to the JSON object in pDetail before posting. For pDetail {"a":1} and
     * aDetail "7", the body is {"a":1,"contacts_id":"7"}, and any existing contacts_id key is
     * overwritten.
     */
    public void addContactDetail(String aDetail, String pDetail) {
        String postfield;
        try {
            JSONObject jsonObject = new JSONObject(pDetail);
            jsonObject.put("contacts_id", aDetail);
            postfield = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            postfield = pDetail;
        }

        mView.showLoading();
        apiStore.addContactDetail(postfield)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity data) {
                        mView.addSuccess();
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.addFail(errCode, msg);
                    }
                });
    }

    /**
     * Creates a customer from the name, website and extra fields. Success hands the returned
     * CustomerEntity to addCustomerSuccess, while failure uses the same addFail as the other
     * submissions.
     */
    public void addCustomer(String customerName, String website, String fields) {
        mView.showLoading();
        apiStore.addCustomer(customerName, website, fields)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new ApiCallBack<CustomerEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(CustomerEntity data) {
                        mView.addCustomerSuccess(data);
                    }

                    @Override
                    public void onFail(long errCode, String msg) {
                        mView.addFail(errCode, msg);
                    }
                });
    }
}
