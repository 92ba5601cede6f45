/*
 * Loads contacts stored with type 2 in the local email-contact table, derives a display name from
 * the email prefix when one is missing, wraps each contact by its data type, and sorts the result
 * for the choice view. loadChoices runs buildContactList inside an Rx chain shaped by
 * ApiTransformer and registers the subscription through addDispose. The callback then hands the
 * list, a failure code and message, or the end of loading back to the view.
 */
package com.selnetor.scrm.ui.other.choose.member.unknowncontact;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 未知联系人页面的业务逻辑处理层
 */
public class UnknownContactPresenter extends ChoosePresenter {
    public UnknownContactPresenter(ChooseContract.View view) {
        super(view);
    }

    @Override
    public void loadChoices(String type, List<Long> data) {
        mView.showLoading();
        // just("") emits one dummy value only to start the chain, and buildContactList ignores it;
        // because the work happens inside map, an Exception thrown there becomes an error in the
        // stream rather than escaping loadChoices.
        Observable.just("")
                .doOnSubscribe(this::addDispose)
                .map(vv -> buildContactList(vv))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        showChoices((List<MultiChoices>) data);
                    }

                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    public void showChoices(List<MultiChoices> data) {
                        mView.showMembers(data);
                    }

                    @Override
                    public void onFail(long code, String msg) {
                        mView.onLoadFailed(code, msg);
                    }
                });
    }

    private static List buildContactList(String v) throws Exception {

        // Only contacts queried with type 2 are listed; an empty query yields an empty list that
        // is still passed to showMembers.
        List<EmailContact> allUnsavedContact = EmailContactTb.getInstance().queryByType(2);

        List contactList = new ArrayList();
        for (EmailContact contact : allUnsavedContact) {
            String memberName = contact.getMemberName();
            String email = contact.getEmail();
            try {
                //设置用户的邮箱前缀为姓名
                if (TextUtils.isEmpty(memberName) && !TextUtils.isEmpty(email)) {
                    contact.setMemberName(contact.getEmail().split("@")[0]);
                    contact.setNameInitial(email.substring(0, 1).toUpperCase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Data type 1 maps to MultiContactOutter, 2 to MultiContactEntity and any other value
            // to MultiContactOther, so each queried contact appears exactly once.
            if (contact.getDataType() == 1) {
                contactList.add(new MultiContactOutter(contact));
            } else if (contact.getDataType() == 2) {
                contactList.add(new MultiContactEntity(contact));
            } else {
                contactList.add(new MultiContactOther(contact));
            }
        }
        // Collections.sort uses natural ordering, so every wrapper in the list must be Comparable
        // with the others and the order comes from their compareTo.
        Collections.sort(contactList);

        return contactList;
    }
}
