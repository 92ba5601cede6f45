/*
 * Configures a picker over local company contacts, with one contact tab, a search of the local
 * contact table and a header that shows only a no-data notice. The query runs synchronously when
 * queryChoices is called, and its result is wrapped in an Observable. FormChooseMemberGroupStategy
 * extends this class and replaces the tab and the search with scoped versions.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.contact.ContactChooseFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class FormChooseMemberStategy extends ChooseStrategy {

    private Context               context;
    private ChooseOption          option;

    public FormChooseMemberStategy(ChooseOption option) {
        this.context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.choose_person);
    }

    @Override
    public String getSearchKey() {
        return context.getString(R.string.title_form_member_choose);
    }

    @Override
    public List<ChooseFragment> getFragments() {
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(new ContactChooseFragment());
        return choices;
    }

    @Override
    public String[] getSortKeys() {
        return new String[]{context.getString(R.string.form_choose_contact)};
    }

    @Override
    public ChooseOption getOption() {
        return option;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        // The list starts empty so that a failed search below still gives a valid, empty result.
        List<Contact> contacts = new ArrayList<>();
        try {
            // The search runs on the calling thread, and the returned Observable only emits what
            // was already found.
            contacts = ContactTb.getInstance()
                                .search(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<MultiChoices> choices = new ArrayList<>();
        for (Contact contact : contacts) {
            // Each contact is wrapped as MultiContactEntity, the same item type the group subclass
            // produces.
            choices.add(new MultiContactEntity(contact));
        }

        return Observable.just(choices);
    }

    @Override
    public int getSelectMode() {
        return R.layout.search_contact;
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.search_multicontact_activity_hide);
    }

    @Override
    public View getHeaderView() {
        // A new header is built on each call and inflated without a parent. The back button is
        // made INVISIBLE so it keeps its space, and the notice shows the no-data text.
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
