/*
 * Lists locally stored e-mail contacts of type 1 as sorted choices, filling in a missing display
 * name from the address. loadChoices shows the loader, registers the subscription with addDispose,
 * and runs loadRecentContacts inside an anonymous Function in the map step. Each EmailContact is
 * wrapped by its data type: 1 becomes MultiContactOutter, 2 becomes MultiContactEntity, and any
 * other value becomes MultiContactOther. The sorted list goes through ApiTransformer to an
 * AppCallBack, where finish hides the loader and success or failure reaches the view.
 */
package com.selnetor.scrm.ui.other.choose.member.recentcontact;

import android.text.TextUtils;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.EmailContactTb;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactOther;
import com.selnetor.scrm.entity.MultiContactOutter;
import com.selnetor.scrm.ui.email.entity.EmailContact;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentContactPresenter extends ChoosePresenter {
    public RecentContactPresenter(ChooseContract.View view) {
        super(view);
    }

    @Override
    public void loadChoices(String orgId, final List<Long> choices) {
        mView.showLoading();
        Observable.just("")
                .doOnSubscribe(this::addDispose)
                .map(new Function() {
                    @Override
                    public Object apply(Object s) throws Exception {
                        return loadRecentContacts((String) s);
                    }

                    public List<MultiChoices> loadRecentContacts(String querys) {
                        List<EmailContact> emailContacts = EmailContactTb.getInstance().queryByType(1);

                        List<MultiChoices> multiChoices = new ArrayList<>();

                        for (EmailContact emailContact : emailContacts) {
                            // Name and email are read once before the fallback, so the checks
                            // below test the stored values, not the patched name.
                            final String memberName = emailContact.getMemberName();
                            final String email = emailContact.getEmail();

                            // The try guards the split. An address that is just "@" splits into an
                            // empty array, so index 0 throws. The exception is printed and the
                            // contact is still added with its stored, empty name.
                            try {
                                // Without a name, fall back to the local part of the e-mail address
                                if (TextUtils.isEmpty(memberName) && !TextUtils.isEmpty(email)) {
                                    // For example, an address with the local part abc yields the
                                    // name abc and the initial A. An address with no @ is kept
                                    // whole as the name. The initial is always the uppercased
                                    // first character of the address.
                                    final String nickNameAdd = emailContact.getEmail().split("@")[0];
                                    emailContact.setMemberName(nickNameAdd);
                                    emailContact.setNameInitial(email.substring(0, 1).toUpperCase());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Any data type other than 1 or 2, including 0, falls through to
                            // MultiContactOther.
                            if (emailContact.getDataType() == 1) {
                                multiChoices.add(new MultiContactOutter(emailContact));
                            } else if (emailContact.getDataType() == 2) {
                                multiChoices.add(new MultiContactEntity(emailContact));
                            } else {
                                multiChoices.add(new MultiContactOther(emailContact));
                            }
                        }
                        // All three wrapper types are sorted together in one list, so their
                        // natural orderings must be comparable with each other.
                        Collections.sort(multiChoices);

                        return multiChoices;
                    }
                })
                .compose(ApiTransformer.create()).subscribe(new AppCallBack<List<MultiChoices>>() {
            @Override
            public void onSuccess(List<MultiChoices> data) {
                showChoices(data);
            }

            @Override
            protected void finish() {
                mView.hideLoading();
            }


            public void showChoices(List<MultiChoices> items) {
                mView.showMembers(items);
            }

            @Override
            public void onFail(long errorCode, String errorMessage) {
                mView.onLoadFailed(errorCode, errorMessage);
            }
        });
    }
}
