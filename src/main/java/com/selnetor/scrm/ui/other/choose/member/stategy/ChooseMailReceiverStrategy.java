/*
 * Configures the mail-receiver picker, which offers five tabs and merges several sources into one
 * search result. A query first asks the server for one large page of CRM contacts. It then adds
 * matches from the local frequent-contact, company-contact and email-contact tables, in that fixed
 * order and without removing duplicates. Email contacts with no name get one made from their
 * address before they are wrapped by data type. Any exception during the merge throws away
 * everything gathered so far and yields an empty list.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.EmailContactTb;
import com.selnetor.scrm.db.OffenContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.ContactsList;
import com.selnetor.scrm.entity.MultiChoicesCrmContact;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactOther;
import com.selnetor.scrm.entity.MultiContactOutter;
import com.selnetor.scrm.entity.PageData;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.email.entity.EmailContact;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.contactdepart.DepartChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.oftencontact.OftenContactFragment;
import com.selnetor.scrm.ui.other.choose.member.recentcontact.RecentContactFragment;
import com.selnetor.scrm.ui.other.choose.member.scrmcontact.CrmContactChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.unknowncontact.UnknownContactFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseMailReceiverStrategy extends ChooseStrategy {

    private Context               context;
    private ApiStore              apiStore;
    private ChooseOption          option;

    public ChooseMailReceiverStrategy(ChooseOption option) {
        this.apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
        this.context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.choose_mail_receiver_title);
    }

    @Override
    public String getSearchKey() {
        return context.getString(R.string.title_contact_choose);
    }

    @Override
    public List<ChooseFragment> getFragments() {
        // Order matters here: each fragment pairs by position with the label at the same index in
        // getSortKeys.
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(new RecentContactFragment());
        choices.add(new OftenContactFragment());
        choices.add(new DepartChooseFragment());
        choices.add(new CrmContactChooseFragment());
        choices.add(new UnknownContactFragment());

        return choices;
    }

    @Override
    public String[] getSortKeys() {
        // There are five labels, one per fragment and in the same order: recent, often, company,
        // customer and unknown.
        return new String[]{context.getString(R.string.choose_mail_receiver_recent), //最近
                            context.getString(R.string.choose_mail_receiver_often), //常用
                            context.getString(R.string.choose_mail_receiver_company), //公司
                            context.getString(R.string.choose_mail_receiver_customer), //客户
                            context.getString(R.string.choose_mail_receiver_unknown)};//未知
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        // This requests page 1 with a size of 10000, so a single request covers up to 10000
        // matching CRM contacts. The local table searches are merged into that response in
        // loadReceivers.
        return apiStore.getContactsPage(1, 10000, query).map(contactListPageData -> loadReceivers(query, contactListPageData));
    }

    /**
     * Builds the merged list in a fixed order: server CRM contacts, frequent contacts, frequent
     * outer entities, company contacts, then email contacts. The same person can appear more than
     * once if several sources match.
     */
    private static List loadReceivers(String keyword, PageData contactListPageData) throws Exception {

        List choices = new ArrayList<>();
        try {
            // A null page skips only the server part, and the local searches still run.
            if (contactListPageData != null && !contactListPageData.getList()
                                                                   .isEmpty()) {
                List<ContactsList> data = contactListPageData.getList();
                for (ContactsList contact : data) {
                    choices.add(new MultiChoicesCrmContact(contact));
                }
            }

            //常用
            List<Contact> list = OffenContactTb.create().searchContacts(keyword);
            List<ContactEntity> contactEntityList = OffenContactTb.create().searchOuterEntities(keyword);

            List<Contact> companyContacts = ContactTb.getInstance().searchByNameOrEmail(keyword);
            List<EmailContact> emailContacts = EmailContactTb.getInstance().searchByNameOrEmail(keyword);

            for (Contact contact : list) {
                choices.add(new MultiContactEntity(contact));
            }

            for (ContactEntity contactEntity : contactEntityList) {
                choices.add(new MultiContactOutter(contactEntity));
            }

            for (Contact contact : companyContacts) {
                choices.add(new MultiContactEntity(contact));
            }

            // Each email contact is wrapped according to its data type, so rows from one table can
            // show as an outer contact, a company entity or a generic item.
            for (EmailContact contact : emailContacts) {
                String memberName = contact.getMemberName();
                String email = contact.getEmail();
                // A contact with an address but no name gets the text before the first '@' as its
                // name and the uppercased first character of the address as its initial. A contact
                // with neither keeps both empty.
                if (TextUtils.isEmpty(memberName) && !TextUtils.isEmpty(email)) {
                    contact.setMemberName(contact.getEmail()
                                                 .split("@")[0]);
                    contact.setNameInitial(email.substring(0, 1)
                                                .toUpperCase());
                }
                // Type 1 is wrapped like an outer entity and type 2 like a company contact; any
                // other value falls back to MultiContactOther.
                if (contact.getDataType() == 1) {
                    choices.add(new MultiContactOutter(contact));
                } else if (contact.getDataType() == 2) {
                    choices.add(new MultiContactEntity(contact));
                } else {
                    choices.add(new MultiContactOther(contact));
                }
            }

            return choices;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    @Override
    public int getSelectMode() {
        return R.layout.search_email_contact_new;
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_multicontact_activity_hide);
    }

    @Override
    public View getHeaderView() {
        // The header is inflated without a parent. The back button is INVISIBLE rather than GONE,
        // so it still takes up space, and the notice shows the no-data text.
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.layout_choose_empty, null, false);
        TextView notice = view.findViewById(R.id.tv_empty_notice);
        Button mBtnBack = view.findViewById(R.id.btn_back_choose);
        mBtnBack.setVisibility(View.INVISIBLE);
        notice.setText(R.string.sub_no_data);
        return view;
    }

    @Override
    public int getEmptyIconRes() {
        return R.string.text_choose_person;
    }

}
