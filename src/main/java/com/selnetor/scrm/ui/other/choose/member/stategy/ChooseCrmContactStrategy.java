/*
 * Configures a contact picker over CRM contacts. It supplies fixed titles and one tab, turns each
 * search query into a server request whose page of contacts becomes selectable items, and builds a
 * header whose buttons open the quick-add and QR-scan screens. The constructor captures a context
 * and an API instance that every later call reuses. The customer ID must be set through the setter
 * before the add button is pressed, otherwise the add screen receives null.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.content.Intent;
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
import com.selnetor.scrm.entity.PageData;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.scrmcontact.CrmContactChooseFragment;
import com.selnetor.scrm.ui.sell.add.AddContactQuickActivity;
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChooseCrmContactStrategy extends ChooseStrategy {

    private Context               context;
    private ApiStore              apiStore;
    private ChooseOption          option;

    public ChooseCrmContactStrategy(ChooseOption option) {
        this.apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
        // This context is used for string lookups, layout inflation and activity launches, so it
        // is not tied to the screen that shows the picker.
        this.context = Utils.getContext();
        this.option = option;
    }

    /**
     * Only openAddContact reads this, so the add screen receives whatever value it holds at click
     * time.
     */
    private String customerId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.choose_add_contact);
    }

    @Override
    public String getSearchKey() {
        return context.getString(R.string.title_contact_choose);
    }

    @Override
    public List<ChooseFragment> getFragments() {
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(new CrmContactChooseFragment());
        return choices;
    }

    @Override
    public String[] getSortKeys() {
        return new String[]{context.getString(R.string.choose_add_contact)};
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        // The server request waits until subscription, and each emitted page goes through
        // toChoices, so an empty or missing page becomes an empty list rather than an error.
        return apiStore.searchContactsByEmail(query, "", option.getSalesmanId()).map(ChooseCrmContactStrategy::toChoices);
    }

    /**
     * The raw List lets the mapped result fit the Observable<List<MultiChoices>> signature without
     * casting each element.
     */
    private static List toChoices(PageData contactListPageData) throws Exception {
        List choices = new ArrayList<>();
        // A null or empty page returns a fresh empty list at once, so a search with no matches
        // yields zero items.
        if (contactListPageData == null || contactListPageData.getList()
                                                              .isEmpty()) {
            return choices;
        }

        List<ContactsList> contacts = contactListPageData.getList();
        for (ContactsList contact : contacts) {
            choices.add(new MultiChoicesCrmContact(contact));
        }

        return choices;
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_crm_contact_activity_hide);
    }

    @Override
    public View getHeaderView() {
        // The header is inflated without a parent, so the caller decides where it is attached.
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.layout_search_scrm_contact_empty, null, false);

        Button btnAdd = view.findViewById(R.id.btn_add);
        Button btnScanAdd = view.findViewById(R.id.btn_scan_add);

        // The method references bind the listeners to this strategy, so customerId is read when a
        // button is clicked, not when the header is built.
        btnAdd.setOnClickListener(this::openAddContact);
        btnScanAdd.setOnClickListener(this::openScanQr);
        return view;
    }

    private void openAddContact(View view) {
        Intent intent = new Intent(context, AddContactQuickActivity.class);
        // This flag lets startActivity succeed from a non-Activity context, which the stored
        // context may be; without it Android refuses the launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CUSTOMER_ID", customerId);
        context.startActivity(intent);
    }


    private void openScanQr(View view) {
        Intent intent = new Intent(context, ScanQRCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public int getSelectMode() {
        return R.layout.search_contact;
    }

    @Override
    public int getEmptyIconRes() {
        return R.string.text_choose_person;
    }

}
