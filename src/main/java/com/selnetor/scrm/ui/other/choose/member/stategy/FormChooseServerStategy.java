package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.text.TextUtils;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contact.ContactChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contact.ContactChoosePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Member chooser for the online-service servers: colleagues from the local contact table, less
 * the members given (those already serving or already dispatched), in the list and in the search.
 */
public class FormChooseServerStategy extends FormChooseMemberStategy {

    private final ArrayList<Long> exceptIds;

    /**
     * @param exceptIds    members not offered
     * @param searchInPage whether the page shows its own search box
     */
    public FormChooseServerStategy(Context context, ChooseOption option, ArrayList<Long> exceptIds, boolean searchInPage) {
        super(option);
        this.exceptIds = exceptIds == null ? new ArrayList<>() : exceptIds;
        option.setSearchInPage(searchInPage);
        if (!this.exceptIds.isEmpty()) {
            option.setExceptId(TextUtils.join(",", this.exceptIds));
        }
    }

    @Override
    public List<ChooseFragment> getFragments() {
        ContactChoosePresenter.Builder builder = new ContactChoosePresenter.Builder().setExcludeMemberIds(exceptIds);
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(ContactChooseFragment.newInstance(builder));
        return choices;
    }

    @Override
    public Observable<List<MultiChoices>> queryChoices(String query) {
        return super.queryChoices(query).map(this::leaveOutExcepted);
    }

    private List<MultiChoices> leaveOutExcepted(List<MultiChoices> choices) {
        List<MultiChoices> result = new ArrayList<>();
        for (MultiChoices choice : choices) {
            if (!exceptIds.contains(choice.getId())) {
                result.add(choice);
            }
        }
        return result;
    }
}
