/*
 * Configures a picker over CRM customers. It takes the title from the option, offers one customer
 * tab, maps each query to a server customer listing filtered by the option's salesman, and builds
 * a header whose button opens the quick-add customer screen. The context and API instance are
 * captured once in the constructor and reused. The name set through setCustomerName is read only
 * when the add button is clicked, and it is sent to the add screen as an extra.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.CustomersList;
import com.selnetor.scrm.entity.CustomersResult;
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.scrmcustomer.CrmCustomerChooseFragment;
import com.selnetor.scrm.ui.sell.add.AddCustomerQuickActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChooseCrmCustomerStrategy extends ChooseStrategy {

    private Context               context;
    private ApiStore              apiStore;
    private ChooseOption          option;

    public ChooseCrmCustomerStrategy(ChooseOption option) {
        this.apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
        this.context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        // A null or empty option title falls back to the default string, so callers may leave the
        // title unset.
        return TextUtils.isEmpty(option.getTitle()) ? context.getString(R.string.choose_crm_customer) : option.getTitle();
    }

    @Override
    public String getSearchKey() {
        return context.getString(R.string.title_customer_choose);
    }

    @Override
    public List<ChooseFragment> getFragments() {
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(new CrmCustomerChooseFragment());
        return choices;
    }

    @Override
    public String[] getSortKeys() {
        return new String[]{context.getString(R.string.choose_crm_customer)};
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        // The server call runs on subscription, and toChoices turns each response into choices.
        return apiStore.getCustomersIndex(0, query, option.getSalesmanId(), 0, 0).map(ChooseCrmCustomerStrategy::toChoices);
    }

    /**
     * A null or empty customer list gives an empty result, so a query with no matches shows the
     * empty header instead of failing.
     */
    private static List toChoices(CustomersResult result) throws Exception {
        ArrayList<CustomersList> customers = result.getList();
        List choices = new ArrayList<>();
        if (customers == null || customers.isEmpty()) {
            return choices;
        }
        for (CustomersList customer : customers) {
            choices.add(new MultiChoicesCrmCustomer(customer));
        }

        return choices;
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_crm_customer_activity_hide);
    }

    @Override
    public View getHeaderView() {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.layout_search_scrm_customer_empty, null, false);

        Button btnAdd = view.findViewById(R.id.btn_add);

        btnAdd.setOnClickListener(this::openAddCustomer);
        return view;
    }

    /**
     * This stays null until setCustomerName is called, and in that case the add screen receives a
     * null name.
     */
    private String customerName;

    private void openAddCustomer(View view) {
        Intent intent = new Intent(context, AddCustomerQuickActivity.class);
        // The flag is needed because the stored context may not be an Activity, and startActivity
        // then requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NAME", customerName);
        context.startActivity(intent);
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public int getSelectMode() {
        return R.layout.search_customer;
    }

    @Override
    public int getEmptyIconRes() {
        return R.string.text_choose_company;
    }

}
