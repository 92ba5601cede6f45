/*
 * Configures the choose screen for picking a CRM customer. It provides a single
 * CrmCustomerChooseFragment tab and a title taken from the option when it has one. Its search
 * sends the typed name and the option's salesman id to getCustomersList, then turns the result's
 * inner list into MultiChoicesCrmCustomer entries. The empty view's add button opens
 * AddCutomerQuickActivity and passes whatever name was last given to setCustomerName; that name is
 * read when the button is clicked, so setCustomerName only needs to run before the click.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.scrmcustomer.CrmCustomerChooseFragment;
import com.selnetor.scrm.ui.sell.add.AddCutomerQuickActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChooseCrmCustomerStategy extends ChooseStrategy {
    private Context context;
    private ChooseOption option;
    private ApiStore apiStore = GoHttp.getInstance().create(ApiStore.class);
    /**
     * Stays null until setCustomerName is called; a null value is then sent as the KEY_NAME extra.
     */
    private String customerName;

    public ChooseCrmCustomerStategy(ChooseOption option) {
        context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        // A null or empty option title falls back to the string resource, while the tab title
        // below always uses that resource.
        if (!TextUtils.isEmpty(option.getTitle())) {
            return option.getTitle();
        }
        return context.getString(R.string.choose_crm_customer);
    }

    @Override
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CrmCustomerChooseFragment());
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return new String[]{context.getString(R.string.choose_crm_customer)};
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> search(String searchName) {
        // The first and last arguments are fixed at zero for every search; only the typed name and
        // the salesman id vary between calls.
        return apiStore.getCustomersList(0, searchName, option.getSalemanId(), 0)
                .map(result -> toChoices(result));
    }

    private static List toChoices(CustomersResult t) throws Exception {
        // Only the result's inner list is used; a null or empty list yields an empty choice list
        // rather than null.
        ArrayList<CustomersList> customersLists = t.getList();
        List<MultiChoices> choices = new ArrayList<>();
        if (null == customersLists || customersLists.isEmpty()) {
            return choices;
        }
        for (CustomersList item : customersLists) {
            choices.add(new MultiChoicesCrmCustomer(item));
        }
        return choices;
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_crm_customer_activity_hide);
    }

    @Override
    public View createEmptyView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_scrm_customer_empty, null, false);
        Button btnAdd = (Button) view.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this::openAddCustomer);
        return view;
    }

    private void openAddCustomer(View view) {
        Intent intent = new Intent(context, AddCutomerQuickActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pre-fills the quick-add form: AddCutomerQuickActivity reads this extra in initVariables
        // and passes it on to loadFormForCustomer.
        intent.putExtra(AddCutomerQuickActivity.KEY_NAME, customerName);
        context.startActivity(intent);
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_customer;
    }

    @Override
    public int getHintRes() {
        return R.string.text_choose_company;
    }
}
