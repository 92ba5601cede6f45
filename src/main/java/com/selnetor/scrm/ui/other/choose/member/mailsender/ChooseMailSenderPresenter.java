/*
 * Offers the marketing mail senders kept as JSON in shared preferences as a sorted choice list.
 * loadChoices shows the loader, registers the subscription through addDispose, and parses the
 * stored JSON in loadMailSenders inside a map step. The result passes through ApiTransformer to an
 * AppCallBack. Its finish hides the loader, onSuccess forwards the items to showMembers, and
 * onFail forwards the code and message to onLoadFailed.
 */
package com.selnetor.scrm.ui.other.choose.member.mailsender;

import com.google.gson.reflect.TypeToken;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.common.GsonUtil;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.entity.MarketingMailSender;
import com.selnetor.scrm.entity.MultiChoicesMailSender;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseMailSenderPresenter extends ChoosePresenter {
    public ChooseMailSenderPresenter(ChooseContract.View view) {
        super(view);
    }


    @Override
    public void loadChoices(String query, final List<Long> choices) {
        // showLoading comes before the stream starts because the callback's finish is where this
        // chain calls hideLoading.
        mView.showLoading();
        Observable.just("")
                .doOnSubscribe(this::addDispose)
                .map(this::loadMailSenders)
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

    // Mail senders are read from the JSON cached in shared preferences
    private List<MultiChoices> loadMailSenders(String org) throws Exception {
        // If the stored JSON parses to null, the loop below is skipped. The stream then
        // ends with an empty list.
        final List<MarketingMailSender> mailSenders = GsonUtil.getInstance()
                .fromJson(SPUtils.getInstance().getString("mailSender"), new TypeToken<List<MarketingMailSender>>() {
                }.getType());
        final List list = new ArrayList<>();
        if (mailSenders != null) {
            for (MarketingMailSender mailSender : mailSenders) {
                list.add(new MultiChoicesMailSender(mailSender));
            }
        }
        // The sort uses the natural ordering of the MultiChoicesMailSender wrappers; an empty list
        // sorts to an empty list and is still returned as a success.
        Collections.sort(list);
        return list;
    }
}
