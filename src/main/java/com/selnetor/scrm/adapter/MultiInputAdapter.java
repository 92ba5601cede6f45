/*
 * Lays out a list of repeatable single-value inputs, such as phone, email or website, as rows with
 * a title, an edit box, an action icon and an error line. bindItem sets up each recycled row: it
 * restores the entity's number, attaches click and focus handlers, validates, and installs a fresh
 * TextWatcher whose reference is kept in the view tag so the next bind can detach it.
 * validateInput writes the typed text and a pass/fail flag back onto the entity, and updateError
 * shows or hides the error line. When a checked field loses focus with valid text, a POST lookup
 * runs, and for the first entity its results go out as a MatchFormEvent on the EventBus.
 * setListeners must be called before the user interacts, because the watcher and the icon clicks
 * call both listeners directly.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.entity.HttpStatus;
import com.selnetor.goengine.utils.other.RegexUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.MatchFormEvent;
import com.selnetor.scrm.entity.MultiInputEntity;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.utils.TextHighLight;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

//多行输入框适配器
public class MultiInputAdapter extends BaseQuickAdapter<MultiInputEntity, BaseViewHolder> {
    /**
     * Told after every edit in any row that the form input has changed.
     */
    private WorkFlowItemFactory.FormItemListener formItemListener;
    /**
     * Shared by all rows and decides whether the auto-fill marker shows; the first edit in any row
     * sets it to false for the adapter, so rows bound later hide the marker too.
     */
    private boolean autoWired = false;
    /**
     * Receives the row position when the action icon is tapped; for the first row this happens
     * only after its input passes validation.
     */
    private InputAdapterListener inputListener;

    /**
     * autoWired gives the starting state of the auto-fill marker for every row.
     */
    public MultiInputAdapter(@Nullable List<MultiInputEntity> data, boolean autoWired) {
        super(R.layout.item_moreinput, data);
        this.autoWired = autoWired;
    }

    public boolean isAutoWired() {
        return autoWired;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiInputEntity item) {
        bindItem(helper, item);
    }

    public interface InputAdapterListener {
        void handleClick(int position);
    }

    public void setListeners(InputAdapterListener inputListener, WorkFlowItemFactory.FormItemListener formItemListener) {
        this.inputListener = inputListener;
        this.formItemListener = formItemListener;
    }

    /**
     * Each bind detaches the old watcher, restores the text and rebuilds the icon, the title and
     * the hint from the entity and the row position.
     */
    protected void bindItem(final BaseViewHolder helper, final MultiInputEntity item) {
        ImageView ivAutoWired = helper.getView(R.id.iv_autoWired);
        TextInputEditText etValue = helper.getView(R.id.et_value);
        // Rows are recycled, so the watcher from an earlier bind is kept in the tag under
        // R.id.et_value and removed here; otherwise it would keep writing into the previous
        // entity, and the setText below would fire it.
        Object oldWatcher = etValue.getTag(R.id.et_value);
        if (oldWatcher instanceof TextWatcher) {
            etValue.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextView inputTitle = helper.getView(R.id.input_title);
        TextView tvMatchResult = helper.getView(R.id.tv_edit_error);
        ImageView ivIcon = helper.getView(R.id.iv_handle);
        // The text is filled in before the new watcher is attached, so restoring stored text does
        // not count as a user edit, reset autoWired or notify formItemListener.
        etValue.setText(item.getNumber());
        etValue.setSelection(etValue.length());
        helper.addOnClickListener(R.id.iv_handle);
        // 点击响应
        ivIcon.setOnClickListener(view -> handleClick(helper, item, etValue, tvMatchResult, ivIcon, view));
        // 焦点响应
        etValue.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(item, etValue, tvMatchResult, v, hasFocus));
        // 输入框效验
        validateInput(item, etValue, tvMatchResult, false);
        // 号码的长度限制
        if (item.getCheckType().equals("phone") ||
                item.getCheckType().equals("home_phone") ||
                item.getCheckType().equals("mobile")) {
            // Numbers are capped at 30 characters; other types get an empty filter array, which
            // clears a cap left over from a recycled phone row.
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        } else {
            etValue.setFilters(new InputFilter[]{});
        }
        // 自动填充
        ivAutoWired.setVisibility(autoWired ? View.VISIBLE : View.GONE);
        ivAutoWired.setOnClickListener(this::onAutoWiredClick);
        // This position is read once per bind and used by the watcher for its icon choice, while
        // handleClick reads the live adapter position at tap time.
        final int position = helper.getAdapterPosition();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 输入完成之后触发,更新图标并通知表单输入已变化
            @Override
            public void afterTextChanged(Editable s) {
                item.setEditInputText(s.toString());
                ivAutoWired.setVisibility(View.GONE);
                if (autoWired) {
                    autoWired = false;
                }
                // Passing false with an empty message leaves the error line visible but blank
                // until the next validation.
                updateError(false, tvMatchResult, "");
                // The first row shows a gray add icon while empty or still holding only the
                // website prefix from global_hint_net, and a normal add icon once real text
                // exists; other rows always show delete.
                if (position == 0) {
                    if (TextUtils.isEmpty(s.toString())) {
                        ivIcon.setImageResource(R.drawable.icon_add_gray);
                    } else {
                        if (item.getCheckType().equals("website") && s.toString().equals(mContext.getString(R.string.global_hint_net))) {
                            ivIcon.setImageResource(R.drawable.icon_add_gray);
                        } else {
                            ivIcon.setImageResource(R.drawable.icon_add);
                        }
                    }
                } else {
                    ivIcon.setImageResource(R.drawable.icon_delete_list_info);
                }
                formItemListener.isInputChange("", true);
            }
        };
        etValue.addTextChangedListener(watcher);
        etValue.setTag(R.id.et_value, watcher);

        // The hint is the title, plus a number on later rows.
        StringBuilder hint = new StringBuilder();
        // 设置操作图标
        if (position == 0) {
            if (TextUtils.isEmpty(item.getNumber())) {
                helper.setImageResource(R.id.iv_handle, R.drawable.icon_add_gray);
            } else {
                if (item.getCheckType().equals("website") && item.getNumber().equals(mContext.getString(R.string.global_hint_net))) {
                    helper.setImageResource(R.id.iv_handle, R.drawable.icon_add_gray);
                } else {
                    helper.setImageResource(R.id.iv_handle, R.drawable.icon_add);
                }
            }
            hint.append(item.getTitle());
        } else {
            helper.setImageResource(R.id.iv_handle, R.drawable.icon_delete_list_info);
            // Later rows count from one; for example, position 2 with the title Phone gives
            // Phone3.
            hint.append(item.getTitle()).append(position + 1);
        }
        // The hint is set before the required suffix is appended, so only the title label carries
        // that marker.
        etValue.setHint(mContext.getString(R.string.form_please_input) + hint);
        if (item.isRequired()) {
            hint.append(mContext.getString(R.string.form_title_required));
        }
        // Text matching form_title_required_reg is drawn in the error colour.
        CharSequence highlightSpannable = TextHighLight.INSTANCE.highlightWithColor(hint.toString(),
                mContext.getString(R.string.form_title_required_reg), mContext.getResources().getColor(R.color.res_colorTextError));
        inputTitle.setText(highlightSpannable);

    }

    // 操作图标点击：第一项先校验再添加，其余项直接回调
    private void handleClick(BaseViewHolder helper, MultiInputEntity item, TextInputEditText etValue, TextView tvMatchResult, ImageView ivIcon, View view) {
        int position = helper.getAdapterPosition();
        if (position == 0) {
            // Validation runs with a toast, so a bad first entry is reported and not passed to the
            // listener.
            validateInput(item, etValue, tvMatchResult, true);
            if (item.isInputConform()) {
                inputListener.handleClick(position);
            } else {
                ivIcon.setImageResource(R.drawable.icon_add_gray);
            }
        } else {
            inputListener.handleClick(position);
        }
    }

    // 焦点变化的事件,失去焦点时拿来做二次验证判断
    private void onFocusChange(MultiInputEntity item, TextInputEditText etValue, TextView tvMatchResult, View v, boolean hasFocus) {
        if (!hasFocus) {
            // A website field left holding only the inserted prefix is emptied, so validation sees
            // empty input and treats it as conforming.
            if ((item.getCheckType().equals("website") &&
                    (etValue.getText().toString().trim().equals(mContext.getString(R.string.global_hint_net).trim())))) {
                etValue.setText(null);
            }
            validateInput(item, etValue, tvMatchResult, true);
            // Lookups run only for valid, non-empty text; empty text returns here before the
            // contact branch is reached.
            if (item.isCheckCustomer() && item.isInputConform()) {
                String s = etValue.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                searchCustomer(s, item);
            }
            if (item.isCheckContact() && item.isInputConform()) {
                String s = etValue.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                searchContacts(s, item);
            }
        } else {
            // Gaining focus clears the error text, and an empty website field gets the trimmed
            // prefix as a starting value.
            updateError(false, tvMatchResult, "");
            if (etValue.getText().toString().isEmpty() && item.getCheckType().equals("website")) {
                etValue.setText(mContext.getString(R.string.global_hint_net).trim());
                // The cursor is moved in a posted runnable, so it runs after the current focus
                // event has been handled.
                etValue.post(() -> moveCursorToEnd(etValue));
            }
        }
    }

    private static void moveCursorToEnd(TextInputEditText etValue) {
        etValue.setSelection(etValue.getText().length());
    }

    // 点击自动填充图标时的提示
    private void onAutoWiredClick(View view) {
        ToastUtils.show(mContext, mContext.getString(R.string.form_attention_autoWired));
    }

    /**
     * The typed value is sent as email; the checks run in order: null data (toasting any message),
     * a non-zero code (toast), an empty list, and only then, for the first entity, a CONTACT event
     * carrying the results and the query.
     */
    private void searchContacts(final String email, final MultiInputEntity item) {
        GoHttp.newPostRequest("scrm/getSearchContacts")
                .tag("INPUT_CHECKER")
                .param("email", email)
                .param("is_app", "1")
                .execute(new AppCallBack<HttpStatus<List<WidgetsData>>>() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(HttpStatus<List<WidgetsData>> data) {
                        if (data.getData() == null) {
                            if (!data.getMessage().isEmpty()) {
                                ToastUtils.show(mContext, data.getMessage());
                            }
                            return;
                        }
                        if (data.getCode() != 0) {
                            ToastUtils.show(mContext, data.getMessage());
                            return;
                        }
                        if (data.getData().isEmpty()) {
                            return;
                        }
                        if (item.isFirstEntity()) {
                            EventBus.getDefault().post(new MatchFormEvent("CONTACT", data.getData(), email));
                        }
                    }

                    @Override
                    public void onFail(long status_code, String message) {
                        ToastUtils.show(mContext, message);
                    }
                });
    }

    /**
     * This follows the same flow as the contact search but keyed by website; null data is dropped
     * without a toast, and onFail shows nothing.
     */
    private void searchCustomer(final String website, final MultiInputEntity item) {
        GoHttp.newPostRequest("scrm/customerFullcontact")
                .tag("INPUT_CHECKER")
                .param("website", website)
                .param("is_app", "1")
                .execute(new AppCallBack<HttpStatus<List<WidgetsData>>>() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(HttpStatus<List<WidgetsData>> data) {
                        if (data.getData() == null) {
                            return;
                        }
                        if (data.getCode() != 0) {
                            ToastUtils.show(mContext, data.getMessage());
                            return;
                        }
                        if (data.getData().isEmpty()) {
                            return;
                        }
                        if (item.isFirstEntity()) {
                            EventBus.getDefault().post(new MatchFormEvent("CUSTOMER", data.getData(), website));
                        }
                    }

                    @Override
                    public void onFail(long status_code, String message) {
                    }
                });
    }

    // 校验输入内容的长度和格式,并显示错误提示
    public void validateInput(MultiInputEntity item, TextInputEditText etValue, TextView tvMatchResult, boolean showToast) {
        // Entities without a check type are never validated, and their number is not synced from
        // the edit box.
        if (TextUtils.isEmpty(item.getCheckType())) {
            return;
        }
        String input = etValue.getText().toString();
        // The current text is stored on the entity even if it then fails, so item.getNumber
        // matches what is shown.
        item.setNumber(input);
        boolean result = false;
        // Empty input counts as conforming; whether the field is required is not checked here.
        if (TextUtils.isEmpty(input)) {
            item.setInputConform(true);
            tvMatchResult.setText("");
            tvMatchResult.setVisibility(View.GONE);
            return;
        }
        // Length is checked before format; with min 5, max 20 and input 123, the text_input_min
        // message is shown and no regex runs.
        if (!getLengthError(item, input).isEmpty()) {
            String lengthError = getLengthError(item, input);
            item.setInputConform(result);
            updateError(result, tvMatchResult, lengthError);
            return;
        }
        switch (item.getCheckType()) {
            case "website":
                // The bare prefix counts as a valid website, so a field still showing only
                // global_hint_net passes.
                if (input.equals(mContext.getString(R.string.global_hint_net))) {
                    result = true;
                } else {
                    result = RegexUtils.isUrl(input);
                }
                break;
            case "phone":
                result = RegexUtils.isTel(input);
                break;
            case "home_phone":
                result = RegexUtils.isTel(input);
                break;
            case "mobile":
                result = RegexUtils.isMobile(input);
                break;
            case "email":
                result = RegexUtils.isEmail(input);
                break;
            case "postcode":
                result = RegexUtils.isPostcode(input);
                break;
            case "fax":
                result = RegexUtils.isTel(input);
                break;
            // Unknown check types leave result false, so any non-empty input for them fails.
            default:
                break;
        }
        String errorInfo = mContext.getString(R.string.text_input_type_error, item.getTitle());
        item.setInputConform(result);
        updateError(result, tvMatchResult, errorInfo);
        // The toast appears only on blur or a tap, not on the quiet validation during binding.
        if (!result && showToast) {
            ToastUtils.show(mContext, errorInfo);
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, so ids move when rows are added or removed.
        return position;
    }

    // 输入长度的限制
    private String getLengthError(MultiInputEntity item, String number) {
        String errorInfo = "";
        // A maximum of zero turns off both bounds, even a set minimum; with min 3 and max 0, ab
        // passes.
        if (item.getInputNumberMax() == 0) {
            return "";
        }
        int inputNumberMin = item.getInputNumberMin();
        int inputNumberMax = item.getInputNumberMax();
        // Both bounds are inclusive character counts; with min 3 and max 10, inputs of 3 and 10
        // characters pass, and 2 or 11 fail.
        if (number.length() < inputNumberMin) {
            errorInfo = mContext.getString(R.string.text_input_min, item.getTitle(), String.valueOf(inputNumberMin));
        } else if (number.length() > inputNumberMax) {
            errorInfo = mContext.getString(R.string.text_input_max, item.getTitle(), String.valueOf(inputNumberMax));
        }
        return errorInfo;
    }

    // 效验后的返回信息提示的方法
    private void updateError(boolean result, TextView tvMatchResult, String error) {
        // A failed result shows the message, even an empty one; a pass blanks and hides the line.
        if (!result) {
            tvMatchResult.setVisibility(View.VISIBLE);
            tvMatchResult.setText(error);
        } else {
            tvMatchResult.setText("");
            tvMatchResult.setVisibility(View.GONE);
        }
    }

}
