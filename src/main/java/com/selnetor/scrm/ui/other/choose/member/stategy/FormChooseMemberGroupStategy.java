/*
 * Narrows the member picker to a given set of IDs. The single tab is built from a presenter
 * builder holding those IDs, and searches look only within them. Titles, hints and the header come
 * from the parent member strategy.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contact.ContactChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contact.ContactChoosePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class FormChooseMemberGroupStategy extends FormChooseMemberStategy {

    /**
     * These IDs go both to the tab builder, as department IDs, and to the table search, so the tab
     * and the search cover the same scope.
     */
    private ArrayList<Long> memberIds;

    public FormChooseMemberGroupStategy(ChooseOption option, ArrayList<Long> memberIds) {
        super(option);
        this.memberIds = memberIds;
    }

    @Override
    public List<ChooseFragment> getFragments() {
        ContactChoosePresenter.Builder builder = new ContactChoosePresenter.Builder().setDepartIds(memberIds);
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(ContactChooseFragment.newInstance(builder));
        return choices;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        List<Contact> contacts = new ArrayList<>();
        // A failing search is logged and leaves the list empty, so the picker shows no results
        // instead of an error.
        try {
            contacts = ContactTb.getInstance()
                                .searchInDepartments(query, memberIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<MultiChoices> choices = new ArrayList<>();
        for (Contact contact : contacts) {
            choices.add(new MultiContactEntity(contact));
        }

        return Observable.just(choices);
    }

}
