/*
 * A customer choice field whose value can be a customer id or a customer name. convertIdValue
 * sends an all-digit value to a detail lookup that fills in the name, and any other value to a
 * name search. That search selects a customer if one is found, and otherwise shows a tip for
 * adding the customer automatically. mChoices is shared by these async callbacks, by results from
 * the chooser screen (dealMessage) and by getValue, which joins the chosen ids. The salesman id
 * passed to the chooser starts as the current user's member id and is replaced by a sticky
 * SaleManChangeEvent.
 */
package com.selnetor.scrm.widgets.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.http.request.RetrofitRequest;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.event.SaleManChangeEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.ClientDetail;
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseCrmCustomerStrategy;
import com.selnetor.scrm.widgets.form.base.BaseChoiceFlowItem;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关联客户选择项
 */
@SuppressLint("ViewConstructor")
public class ScrmCustomerFlowItem extends BaseChoiceFlowItem {

    private static final String KEY_CUSTOMER = "CUSTOMER";
    /**
     * Latest selection. Each writer replaces the list; null means no selection yet.
     */
    List<MultiChoices> mChoices;
    private LinearLayout mLlTip;
    private AppCompatRadioButton mRbAdd;
    private TextView titleTv;
    private long mSalemanId;
    private ApiStore apiStore = GoHttp.newRetrofitRequest()
            .create(ApiStore.class);

    public ScrmCustomerFlowItem(Context context, boolean single, boolean isEdit, WorkFlowItemFactory.FormItemListener itemListener) {
        super(context, single, isEdit, itemListener);
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.flow_choice_cumstor_item, this, true);
        mEtValue = rootView.findViewById(R.id.et_value);
        mLlTip = rootView.findViewById(R.id.ll_tip);
        mRbAdd = rootView.findViewById(R.id.rb_add);
        titleTv = rootView.findViewById(R.id.input_title);
        // In non-edit mode the field is disabled and tapping it does not open the chooser.
        mEtValue.setFocusable(isEdit);
        mEtValue.setEnabled(isEdit);
        if (isEdit) {
            mEtValue.setOnClickListener(v -> jumpToChoose());
        }
        // Tapping anywhere on the tip row toggles the auto-add radio button.
        mLlTip.setOnClickListener(v -> {
            mRbAdd.setChecked(!mRbAdd.isChecked());
        });
        mSalemanId = GlobalVariables.getInstance().getUser().getMemberId();
        showAutoAddCustomer(false);
    }

    @Override
    public String convertIdValue(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // An all-digit value is looked up as an id and "" is returned; the customer name is filled
        // in later, when the lookup responds.
        if (setCustomerName(id)) return ""; //调用接口 根据id获取客户名称赋值

        // Any other value is treated as a customer name. It is searched for and returned as given.
        searchCustomer(id);
        return id;
    }

    @Override
    public String getValue() {
        // With no selection, the stored raw value is returned unchanged. Ids 12 and 34 give
        // "12,34".
        if (mChoices == null || mChoices.isEmpty()) {
            return mWidgetsData.getValue();
        }
        StringBuilder builder = new StringBuilder();
        Iterator<MultiChoices> iterator = mChoices.iterator();
        if (iterator.hasNext()) {
            builder.append(iterator.next().getId());
            while (iterator.hasNext()) {
                builder.append(",");
                builder.append(iterator.next().getId());
            }
        }
        return builder.toString();
    }

    @Override
    public String getData(boolean delete) throws WorkFlowException {
        // When the auto-add radio button is unchecked, the value is cleared before the base class
        // serialises it.
        if (!mRbAdd.isChecked()) {
            mWidgetsData.setValue("");
            return super.getData(delete);
        }
        return super.getData(delete);
    }

    /**
     * 值为纯数字时按客户 id 查询客户名称并回填
     */
    private boolean setCustomerName(String value) {
        // Digits only. An empty string would also match, but convertIdValue returns before that
        // case reaches here.
        String pattern = "^[0-9]*$";
        if (!value.matches(pattern)) return false;

        apiStore.getCustomerDetail(value)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ClientDetail>() {
                    @Override
                    public void onSuccess(ClientDetail bean) {
                        // A found customer fills the text with the client name and becomes the
                        // only selection.
                        if (bean != null) {
                            mEtValue.setText(bean.getClientName());
                            addSelectCustomer(bean);
                        }
                    }

                    @Override
                    protected void finish() {

                    }

                    @Override
                    public void onFail(long status, String message) {

                    }
                });
        return true;
    }

    private void addSelectCustomer(ClientDetail bean) {
        // Replaces any earlier selection with this single customer.
        mChoices = new ArrayList<>();
        MultiChoicesCrmCustomer multiChoices = new MultiChoicesCrmCustomer(bean.getCustomerId(), bean.getClientName());
        mChoices.add(multiChoices);
    }


    /**
     * 根据客户名称搜索客户是否存在
     * 存在则选中该客户，不存在则显示自动添加提示
     */
    private void searchCustomer(final String value) {

        apiStore.getCustomerByName(value)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ClientDetail>() {
                    @Override
                    public void onSuccess(ClientDetail bean) {
                        if (bean != null) {
                            mEtValue.setText(value);
                            // The text keeps the searched name. A positive customerId means the
                            // customer exists and is selected; otherwise the auto-add tip is
                            // shown.
                            if (bean.getCustomerId() > 0) {
                                addSelectCustomer(bean);
                            } else {
                                showAutoAddCustomer(true);
                            }
                        }
                    }

                    @Override
                    public void onFail(long status, String message) {
                        // A failed search also shows the auto-add tip.
                        showAutoAddCustomer(true);
                    }

                    @Override
                    protected void finish() {

                    }
                });
    }

    private void showAutoAddCustomer(boolean show) {
        if (show) {
            mLlTip.setVisibility(View.VISIBLE);
        } else {
            mLlTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void jumpToChoose() {
        // The chooser uses the single-choice setting and the current salesman id, and receives the
        // current choices.
        ChooseOption optionsSerializable = new ChooseOption(mSingle);
        optionsSerializable.setSalesmanId(mSalemanId);
        optionsSerializable.setSearchInPage(true);
        optionsSerializable.setSingleJump(false);
        ChooseCrmCustomerStrategy crmJuicerStrategy = new ChooseCrmCustomerStrategy(optionsSerializable);
        MultiChooseActivity.start(getContext(), mWidgetsData.getField(), crmJuicerStrategy, mChoices);
    }

    @Override
    protected void dealMessage(FlowItemMessage message) {
        // The chooser result replaces the selection. An empty result clears both the text and the
        // stored value. Otherwise the text joins each choice's toString() with commas, and the
        // auto-add tip is hidden.
        List<MultiChoices> choices = message.getDatas();
        mChoices = choices;
        if (choices == null || choices.isEmpty()) {
            mEtValue.setText("");
            mWidgetsData.setValue("");
        } else {
            mEtValue.setText(TextUtils.join(",", choices));
        }
        titleTv.setVisibility(VISIBLE);
        showAutoAddCustomer(false);
    }

    /**
     * The event is sticky, so it can arrive even if it was posted before this item subscribed.
     * Removing it after use stops it from being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onMessageEvent(SaleManChangeEvent event) {
        mSalemanId = event.getSalemanId();
        EventBus.getDefault()
                .removeStickyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        GoHttp.register((Object) KEY_CUSTOMER);
        super.onDetachedFromWindow();
    }

    @Override
    public String getInputError() {
        // Always returns null.
        return null;
    }
}
