/*
 * Loads the customer list for the choose screen from the API, scoped to the salesman in the choose
 * option. It drops customers whose ids are excluded, sorts the rest and hands them to the view.
 * loadChoices shows the loading state and runs the request through addDispose and ApiTransformer.
 * The filtered list, a failure or the final hideLoading then goes back through mView.
 * setChooseOption has to be called before loadChoices for the salesman id to be sent.
 */
package com.selnetor.scrm.ui.other.choose.member.scrmcustomer;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.CustomersList;
import com.selnetor.scrm.entity.CustomersResult;
import com.selnetor.scrm.entity.MultiChoicesCrmCustomer;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrmCustomerChoosePresenter extends ChoosePresenter {
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    private ChooseOption chooseOption;

    public CrmCustomerChoosePresenter(ChooseContract.View view) {
        super(view);
    }

    public void setChooseOption(ChooseOption chooseOption) {
        this.chooseOption = chooseOption;
    }

    @Override
    public void loadChoices(String orderBy, List<Long> exceptMemberIds) {
        // Stays 0 when no option was set, so the query is then sent with 0 in place of a salesman
        // id.
        long userId = 0;
        if (chooseOption != null) {
            userId = chooseOption.getSalesmanId();
        }
        mView.showLoading();
        // Filtering runs in map before ApiTransformer, so onSuccess receives the already filtered
        // and sorted list and casts it back to List<MultiChoices>.
        apiStore.getCustomersIndex(0, null, userId, 0, 0)
                .doOnSubscribe(this::addDispose)
                .map(result -> filterCustomers(exceptMemberIds, result))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        showMembers((List<MultiChoices>) data);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void showMembers(List<MultiChoices> data) {
                        mView.showMembers(data);
                    }

                    @Override
                    public void onFail(long errorCode, String msg) {
                        mView.onLoadFailed(errorCode, msg);
                    }
                });
    }


    /**
     * Drops every customer whose id is in exceptMemberIds and wraps the rest, and a null or empty
     * server list yields an empty list. Example: ids 5, 7 and 9 with exceptMemberIds [7] give
     * choices for 5 and 9, sorted by the choice type's natural order.
     */
    private static List<MultiChoices> filterCustomers(List<Long> exceptMemberIds, CustomersResult result) throws Exception {
        List<CustomersList> list = result.getList();

        List<MultiChoices> results = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return results;
        }
        for (CustomersList customers : list) {
            if (exceptMemberIds != null && exceptMemberIds.contains(customers.getCustomerId())) continue;
            results.add(new MultiChoicesCrmCustomer(customers));
        }
        Collections.sort(results);
        return results;
    }
}
