/*
 * Loads choices for the position picker through an RxJava chain. Id 0 yields every position, and
 * any other id yields that position's contacts minus the presenter's excludeIds. The result goes
 * to the view's showMembers, or a failure to onLoadFailed. A serializable Builder carries the
 * include and exclude lists through fragment arguments into the presenter's fields.
 */
package com.selnetor.scrm.ui.other.choose.member.contactposition;

import android.text.TextUtils;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.PositionTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.Position;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactPosition;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PositionChoosePresenter extends ChoosePresenter {
    private ArrayList<Long> includeIds = new ArrayList<>();
    private ArrayList<Long> excludeIds = new ArrayList<>();
    private ArrayList<Long> includeGroupIds = new ArrayList<>();
    private ArrayList<Long> excludeGroupIds = new ArrayList<>();

    public PositionChoosePresenter(ChooseContract.View view, Builder builder) {
        super(view);

        // The presenter takes the builder's list objects themselves, not copies.
        includeIds = builder.includeIds;
        includeGroupIds = builder.includeGroupIds;
        excludeIds = builder.excludeIds;
        excludeGroupIds = builder.excludeGroupIds;
    }

    public PositionChoosePresenter(ChooseContract.View view) {
        super(view);
    }

    @Override
    public void loadChoices(String groupId, List<Long> excludeIds) {
        Long gId = 0L;
        // A null or empty groupId stays 0, the root. Non-numeric text throws NumberFormatException
        // here, before the chain starts.
        if (!TextUtils.isEmpty(groupId))
            gId = Long.valueOf(groupId);
        // An exception from queryItems inside map becomes a stream error instead of escaping
        // loadChoices.
        Observable.just(gId)
                .<List<MultiChoices>>map(aLong -> queryItems(aLong))
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<MultiChoices>>() {
                    @Override
                    protected void finish() {

                    }

                    @Override
                    public void onSuccess(List<MultiChoices> result) {
                        mView.showMembers(result);
                    }

                    @Override
                    public void onFail(long code, String message) {
                        mView.onLoadFailed(code, message);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private List queryItems(Long groupId) throws Exception {
        List<MultiChoices> lists = new ArrayList<>();

        // The Long is unboxed for the comparison, so this compares values: 0L takes the positions
        // branch and 7L takes the contacts branch.
        if (groupId == 0) {
            List<Position> positions = PositionTb.create().getPositions();
            for (Position entity : positions) {
                lists.add(new MultiContactPosition(entity));
            }
        } else {
            // With a default presenter excludeIds is the empty list set at declaration.
            List<Contact> contacts = ContactTb.getInstance().listByPositionAndMembers(groupId, excludeIds);
            for (Contact contact : contacts) {
                lists.add(new MultiContactEntity(contact));
            }
        }
        return lists;
    }

    /**
     * The setters replace the lists outright. includeGroupIds and excludeGroupIds have no setters,
     * so they stay empty.
     */
    public static final class Builder implements Serializable {
        private ArrayList<Long> includeIds = new ArrayList<>();
        private ArrayList<Long> excludeIds = new ArrayList<>();
        private ArrayList<Long> includeGroupIds = new ArrayList<>();
        private ArrayList<Long> excludeGroupIds = new ArrayList<>();

        public Builder setIncludeIds(ArrayList<Long> includeIds) {
            this.includeIds = includeIds;
            return this;
        }

        public Builder setExcludeIds(ArrayList<Long> excludeIds) {
            this.excludeIds = excludeIds;
            return this;
        }

        public PositionChoosePresenter build(ChooseContract.View view) {
            return new PositionChoosePresenter(view, this);
        }
    }
}
