/*
 * Searches contacts on the server by the query text and offers those not already chosen as sorted
 * choices. The fragment sets chooseOption after construction. loadChoices reads its salesman id,
 * calls searchContactsByEmail through the Retrofit ApiStore built in the constructor, and filters
 * the returned page with filterContacts in a map step. Results pass through ApiTransformer to an
 * AppCallBack, where finish hides the loader and success or failure goes to the view.
 */
package com.selnetor.scrm.ui.other.choose.member.scrmcontact;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.entity.PageData;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrmContactChoosePresenter extends ChoosePresenter {
    private ApiStore apiStore;
    private ChooseOption chooseOption;

    public CrmContactChoosePresenter(ChooseContract.View view) {
        super(view);
        // One Retrofit service is created per presenter and reused for every search it runs.
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    public void setChooseOption(ChooseOption chooseOption) {
        this.chooseOption = chooseOption;
    }


    @Override
    public void loadChoices(String query, final List<Long> choices) {
        mView.showLoading();
        // When no option has been set, the salesman id sent to the server is 0.
        final long salesmanId = chooseOption != null ? chooseOption.getSalesmanId() : 0;

        apiStore.searchContactsByEmail(query, "", salesmanId)
                .doOnSubscribe(this::addDispose)
                .map(data -> filterContacts(choices, data))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<MultiChoices>>() {
                    @Override
                    public void onSuccess(List<MultiChoices> items) {
                        showChoices(items);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(long errorCode, String errorMessage) {
                        mView.onLoadFailed(errorCode, errorMessage);
                    }

                    public void showChoices(List<MultiChoices> items) {
                        mView.showMembers(items);
                    }
                });
    }

    // Skips contacts that are already chosen
    private static List<MultiChoices> filterContacts(List choices, PageData contactsList) throws Exception {
        List list = new ArrayList();
        // A null page or an empty page returns an empty list early and skips the sort.
        if (contactsList == null || contactsList.getList().isEmpty()) {
            return list;
        }
        for (ContactsList contact : (List<ContactsList>)contactsList.getList()) {
            // A null choices list keeps every contact. Otherwise contains matches on
            // getContactsId(): with choices [5, 9], a contact with id 9 is dropped and one with id
            // 7 is kept.
            if (choices == null || !choices.contains(contact.getContactsId())) {
                list.add(new MultiChoicesCrmContact(contact));
            }
        }
        // The kept contacts are ordered by the MultiChoicesCrmContact natural ordering, not by the
        // server's page order.
        Collections.sort(list);
        return list;
    }
}
