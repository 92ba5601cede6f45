/*
 * Loads one level of the department tree for the picker: the child departments of a parent id,
 * followed by the contacts listed under that parent. Four id lists from a Builder, or empty
 * defaults, are passed on to the table queries. loadChoices parses the parent id and runs the
 * query inside an Rx chain whose threading comes from ApiTransformer. Results go to showMembers,
 * and failures go to onLoadFailed.
 */
package com.selnetor.scrm.ui.other.choose.member.contactdepart;

import android.text.TextUtils;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.Department;
import com.selnetor.scrm.entity.MultiContactDepart;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartChoosePresenter extends ChoosePresenter {
    private ArrayList<Long> excludeMemberIds = new ArrayList<>(); // 拿来过滤已经选中的数据
    private ArrayList<Long> memberIds = new ArrayList<>(); // 拿来获取指定的数据
    private ArrayList<Long> excludeDepartIds = new ArrayList<>();
    private ArrayList<Long> departIds = new ArrayList<>();

    public DepartChoosePresenter(ChooseContract.View view) {
        super(view);
    }

    /**
     * The presenter keeps the builder's own list references, nulls included.
     */
    public DepartChoosePresenter(ChooseContract.View view, Builder builder) {
        super(view);
        excludeMemberIds = builder.excludeMemberIds;
        excludeDepartIds = builder.excludeDepartIds;
        memberIds = builder.memberIds;
        departIds = builder.departIds;
    }

    @Override
    public void loadChoices(String userId, List<Long> keyWords) {
        // A null or empty id means the root, 0. "12" becomes 12L. A non-numeric string throws from
        // Long.valueOf here, before the stream exists, so it never reaches onFail.
        Long parentId = 0L;
        if (!TextUtils.isEmpty(userId)) {
            parentId = Long.valueOf(userId);
        }

        Observable.just(parentId)
                .<List<MultiChoices>>map(this::queryItems)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<List<MultiChoices>>() {
                    @Override
                    public void onSuccess(List<MultiChoices> result) {
                        showResult(result);
                    }

                    @Override
                    public void onFail(long errCode, String errMsg) {
                        mView.onLoadFailed(errCode, errMsg);
                    }

                    @Override
                    protected void finish() {

                    }

                    private void showResult(List<MultiChoices> result) {
                        mView.showMembers(result);
                    }
                });
    }

    /**
     * Departments are added before contacts, so department rows always come first in the list
     * shown. The four filter lists are passed to the table helpers unchanged.
     */
    private List queryItems(Long parentIds) throws Exception{
        List<MultiChoices> result = new ArrayList<>();
        List<Department> departments = DepartmentTb.getInstance().queryChildren(parentIds, excludeDepartIds, departIds);
        List<Contact> mContacts = ContactTb.getInstance().listByDepartmentAndMembers(parentIds, excludeMemberIds, memberIds);
        for (Department department : departments) {
            result.add(new MultiContactDepart(department));
        }
        for (Contact contact : mContacts) {
            result.add(new MultiContactEntity(contact));
        }
        return result;
    }

    /**
     * It is Serializable so the fragment can carry it in its arguments Bundle. Setters store the
     * given list itself, null included, and build passes these lists to the new presenter.
     */
    public static final class Builder implements Serializable {
        private ArrayList<Long> excludeMemberIds = new ArrayList<>();
        private ArrayList<Long> memberIds = new ArrayList<>();
        private ArrayList<Long> excludeDepartIds = new ArrayList<>();
        private ArrayList<Long> departIds = new ArrayList<>();

        public Builder setExcludeMemberIds(ArrayList<Long> excludeMemberIds) {
            this.excludeMemberIds = excludeMemberIds;
            return this;
        }

        public Builder setMemberIds(ArrayList<Long> memberIds) {
            this.memberIds = memberIds;
            return this;
        }

        public DepartChoosePresenter build(ChooseContract.View view) {
            return new DepartChoosePresenter(view, this);
        }
    }
}
