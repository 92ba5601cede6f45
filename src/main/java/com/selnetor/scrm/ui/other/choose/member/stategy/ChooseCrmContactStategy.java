/*
 * Supplies the contact-picking setup for a generic choose screen. It provides one tab holding a
 * CrmContactChooseFragment, fixed titles and hints from string resources, and a search that
 * fetches the contact list for the option's salesman and wraps every entry as a
 * MultiChoicesCrmContact. When there are no results, createEmptyView offers two buttons: one opens
 * AddContactActivity and the other opens ScanQRCodeActivity. The context and ApiStore are fixed
 * when the strategy is built, and getOption hands back the option unchanged.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.scrmcontact.CrmContactChooseFragment;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChooseCrmContactStategy extends ChooseStrategy {
    private Context context;
    private ChooseOption option;
    /**
     * Built once per strategy from the shared GoHttp instance, so every search call on this
     * strategy reuses the same ApiStore.
     */
    private ApiStore apiStore = GoHttp.getInstance().create(ApiStore.class);

    public ChooseCrmContactStategy(ChooseOption option) {
        context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.choose_add_contact);
    }

    @Override
    public List<Fragment> getFragments() {
        // Each call makes a new list and a new fragment, so no fragment instance is shared between
        // calls.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CrmContactChooseFragment());
        return fragments;
    }

    @Override
    public String[] getTabTitles() {
        return new String[]{context.getString(R.string.choose_add_contact)};
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> search(String searchName) {
        // The keyword is not sent; contacts are loaded by salesman only
        return apiStore.getContactsList(option.getSalemanId())
                .map(result -> toChoices(result));
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_crm_contact_activity_hide);
    }

    @Override
    public View createEmptyView() {
        // Inflated with no parent, so the caller decides where the view is placed; both button
        // listeners are method references bound to this strategy.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_search_scrm_contact_empty, null, false);
        Button btnAdd = (Button) emptyView.findViewById(R.id.btn_add);
        Button btnScanAdd = (Button) emptyView.findViewById(R.id.btn_scan_add);
        btnAdd.setOnClickListener(this::openAddContact);
        btnScanAdd.setOnClickListener(this::openScanAdd);
        return emptyView;
    }

    private void openAddContact(View view) {
        Intent intent = new Intent(context, AddContactActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity runs on a context that is not
        // an Activity, and this context comes from Utils.getContext() rather than from the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openScanAdd(View view) {
        Intent intent = new Intent(context, ScanQRCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List toChoices(ArrayList<ContactsList> t) throws Exception {
        List<MultiChoices> choices = new ArrayList<>();
        // Null or empty input gives an empty list rather than null, so subscribers can render it
        // directly; the raw List return type lets it pass through the
        // Observable<List<MultiChoices>> map.
        if (null == t || t.isEmpty()) {
            return choices;
        }
        for (ContactsList item : t) {
            choices.add(new MultiChoicesCrmContact(item));
        }
        return choices;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_contact;
    }

    @Override
    public int getHintRes() {
        return R.string.text_choose_person;
    }
}
