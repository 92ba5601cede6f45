/*
 * Builds the frequent-contact choice list from the local OffenContactTb table, merging member
 * contacts and outside contact entities into one sorted list. loadChoices shows the loader,
 * registers the subscription with addDispose, and runs loadOftenContacts in a map step. The list
 * then goes through ApiTransformer to an AppCallBack. Its finish hides the loader, and success or
 * failure is forwarded to the view.
 */
package com.selnetor.scrm.ui.other.choose.member.oftencontact;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.OffenContactTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactOutter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OftenContactPresenter extends ChoosePresenter {
    public OftenContactPresenter(ChooseContract.View view) {
        super(view);
    }

    @Override
    public void loadChoices(String queryStr, final List<Long> choices) {
        mView.showLoading();
        Observable.just("")
                .doOnSubscribe(this::addDispose)
                .map(OftenContactPresenter::loadOftenContacts)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<MultiChoices>>() {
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

    private static List<MultiChoices> loadOftenContacts(String querys) throws Exception {
        List list = new ArrayList();
        // The catch only prints the stack trace and rethrows, so a database failure still ends the
        // stream with that same error.
        try {
            // Member contacts are added before outside contacts. Collections.sort is stable, so
            // this order survives only among items that compare equal.
            List<Contact> contacts = OffenContactTb.create().getMemberContacts();
            List<ContactEntity> contactEntities = OffenContactTb.create().getOuterContactEntities();

            for (Contact contact : contacts) {
                list.add(new MultiContactEntity(contact));
            }
            for (ContactEntity contactEntity : contactEntities) {
                list.add(new MultiContactOutter(contactEntity));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // The sort sits outside the try, so an exception thrown while comparing items propagates
        // without being printed first.
        Collections.sort(list);
        return list;
    }

}
