/*
 * List adapter for entering several phone numbers, each row bound to a PhoneEntity. bindItem fills
 * the field and keeps the entity's number in step through a text watcher and a focus-loss
 * listener. Depending on the entity's flags, it also adds focus-loss lookups against the customer
 * or contact endpoint. A non-empty result is posted on the default EventBus as a MatchFormEvent
 * tagged CUSTOMER or CONTACT. The first row shows an add icon with the bare title as hint; later
 * rows show a delete icon and a numbered hint. Taps on that icon are registered as child clicks.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gosdk.entity.HttpStatus;
import com.selnetor.gosdk.net.ApiCallBack;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.MatchFormEvent;
import com.selnetor.scrm.entity.PhoneEntity;
import com.selnetor.scrm.entity.WidgetsData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 批量导入电话字段适配器
 */

public class MoreInputPhoneAdapter extends BaseQuickAdapter<PhoneEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder viewHolder, PhoneEntity entity) {
        bindItem(viewHolder, entity);
    }


    public MoreInputPhoneAdapter(@Nullable List<PhoneEntity> data) {
        super(R.layout.item_moreinput_phone, data);
    }


    protected void bindItem(BaseViewHolder holder, PhoneEntity entity) {
        TextInputLayout inputLayout = holder.getView(R.id.il_value);
        TextInputEditText editText = holder.getView(R.id.et_value);
        // The watcher is stored in the view's tag under this id so a recycled holder can drop the
        // previous row's watcher; otherwise edits here would also overwrite the old row's entity.
        Object oldWatcher = editText.getTag(R.id.et_value);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // setText runs after the old watcher is removed and before the new one is added, so
        // filling the field writes into no entity.
        editText.setText(entity.getNumber());
        holder.addOnClickListener(R.id.iv_handle);
        // Setting a new focus listener replaces whatever an earlier bind of this recycled view
        // installed.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    entity.setNumber(editText.getText().toString());
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is not written, so clearing the field keeps the old number until
                // focus is lost, when the focus listener saves the empty string.
                if (!TextUtils.isEmpty(s)) {
                    entity.setNumber(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.et_value, watcher);
        // 只有当失去焦点且获取字段依赖该字段时，才发送请求检查
        if (entity.isCheckCustomer()) {
            // This wraps the earlier focus listener, so the number is still saved on focus loss
            // before it is checked. If both flags are set, the contact check below wraps this one.
            View.OnFocusChangeListener previous = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener((view, b) -> {
                previous.onFocusChange(view, b);
                checkCustomerOnFocus(editText,view,b);
            });
        }
        if (entity.isCheckContact()){
            View.OnFocusChangeListener previous = editText.getOnFocusChangeListener();
            editText.setOnFocusChangeListener((view, b) -> {
                previous.onFocusChange(view, b);
                checkContactOnFocus(editText,view,b);
            });
        }
        // Example: with title "Phone", position 0 shows hint "Phone" and position 2 shows hint
        // "Phone3".
        int position = holder.getAdapterPosition();
        if (position == 0) {
            holder.setImageResource(R.id.iv_handle, R.drawable.btn_add_t);
            inputLayout.setHint(entity.getTitle());
        } else {
            holder.setImageResource(R.id.iv_handle, R.drawable.btn_delate);
            inputLayout.setHint(entity.getTitle() + (position + 1));
        }

    }

    private void checkCustomerOnFocus(TextInputEditText editText,View view, boolean b) {
        // A lookup happens only on focus loss and only for non-empty text.
        if (!b){
            String phone = editText.getText().toString();
            if (!TextUtils.isEmpty(phone)){
                searchCustomer(phone);
            }
        }
    }

    private void checkContactOnFocus(TextInputEditText editText, View view, boolean b) {
        if (!b){
            String phone = editText.getText().toString();
            if (!TextUtils.isEmpty(phone)){
                searchContacts(phone);
            }
        }
    }

    /**
     * 根据电话号码查询联系人
     */
    private void searchContacts(String phone) {
        GoHttp.request("scrm/getSearchContacts")
                .tag("INPUT_CHECKER")
                .param("email", phone)
                .param("is_app", "1")
                .execute(new ApiCallBack<HttpStatus<List<WidgetsData>>>() {
                    @Override
                    public void onSuccess(HttpStatus<List<WidgetsData>> status) {
                        handleResult(status);
                    }

                    public void handleResult(HttpStatus<List<WidgetsData>> status) {
                        // Missing or empty data posts nothing, so subscribers only hear of actual
                        // matches.
                        if (status.getData() != null && !status.getData().isEmpty()) {
                            EventBus.getDefault().post(new MatchFormEvent("CONTACT", status.getData()));
                        }
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        // A failure only shows the server message, and no event is posted.
                        ToastUtils.showText(mContext, errorMsg);
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }

    /**
     * 根据电话号码查询客户
     */
    private void searchCustomer(String phone) {
        GoHttp.request("scrm/customerFullcontact")
                .tag("INPUT_CHECKER")
                .param("website", phone)
                .param("is_app", "1")
                .execute(new ApiCallBack<HttpStatus<List<WidgetsData>>>() {
                    @Override
                    public void onSuccess(HttpStatus<List<WidgetsData>> status) {
                        handleResult(status);
                    }

                    public void handleResult(HttpStatus<List<WidgetsData>> status) {
                        // Same rule as the contact lookup: only a non-empty list is posted, here
                        // tagged CUSTOMER.
                        if (status.getData() != null && !status.getData().isEmpty()) {
                            EventBus.getDefault().post(new MatchFormEvent("CUSTOMER", status.getData()));
                        }
                    }

                    @Override
                    public void onFail(long errorCode, String errorMsg) {
                        ToastUtils.showText(mContext, errorMsg);
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }
}
