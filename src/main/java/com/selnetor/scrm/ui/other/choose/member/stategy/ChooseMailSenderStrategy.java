/*
 * Configures a picker over mail senders stored locally rather than fetched. Each query reads a
 * JSON list saved in shared preferences under "mailSender", keeps the senders whose name or email
 * contains the query, and sorts them. The work runs as soon as queryChoices is called, and the
 * finished list is wrapped in an Observable. The header shows only a no-data notice, with its back
 * button hidden.
 */
package com.selnetor.scrm.ui.other.choose.member.stategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.common.GsonUtil;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.MarketingMailSender;
import com.selnetor.scrm.entity.MultiChoicesMailSender;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy;
import com.selnetor.scrm.ui.other.choose.member.mailsender.ChooseMailSenderFragment;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseMailSenderStrategy extends ChooseStrategy {

    private Context               context;
    private ChooseOption          option;

    public ChooseMailSenderStrategy(ChooseOption option) {
        this.context = Utils.getContext();
        this.option = option;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.form_choose_contact);
    }

    @Override
    public String getSearchKey() {
        return context.getString(R.string.title_sender_choose);
    }

    @Override
    public List<ChooseFragment> getFragments() {
        List<ChooseFragment> choices = new ArrayList<>();
        choices.add(new ChooseMailSenderFragment());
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

        // The list is read again on every query, so senders saved since the last search are
        // included.
        String json = SPUtils.getInstance().getString("mailSender");
        Type type = new TypeToken<List<MarketingMailSender>>() {}.getType();
        List<MarketingMailSender> senders = GsonUtil.getInstance().fromJson(json, type);
        // A null parse result becomes an empty list, so the query yields no choices instead of
        // failing.
        if (senders == null) {
            senders = new ArrayList<>();
        }

        List choices = new ArrayList<>();
        for (MarketingMailSender sender : senders) {
            MultiChoicesMailSender choice = new MultiChoicesMailSender(sender);
            // Matching is a case-sensitive substring test. An empty query matches every sender,
            // and a null query would throw from contains.
            if (choice.getName().contains(query) || choice.getEmail().contains(query)) {
                choices.add(choice);
            }
        }
        // The list is sorted by the natural ordering of MultiChoicesMailSender; the raw list type
        // lets Collections.sort accept it.
        Collections.sort(choices);

        // Observable.just emits a list that is already built, so the filtering ran on the caller's
        // thread and not at subscription.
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
