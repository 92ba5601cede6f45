/*
 * Loads the role picker's choices through an RxJava chain. Group 0 yields the role groups. Any
 * other group yields that group's roles when the filter is null, followed by the contacts for the
 * group and role, limited by the builder's include and exclude lists. Results go to showMembers,
 * failures to onLoadFailed.
 */
package com.selnetor.scrm.ui.other.choose.member.contactrole;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.RoleGroupTb;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.RoleEntity;
import com.selnetor.scrm.engine.db.RoleGroupEntity;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.entity.MultiContactRole;
import com.selnetor.scrm.entity.MultiContactRoleGroup;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleChoosePresenter extends ChoosePresenter {
    private ArrayList<Long> includeIds = new ArrayList<>();
    private ArrayList<Long> excludeIds = new ArrayList<>();
    private ArrayList<Long> includeGroupIds = new ArrayList<>();
    private ArrayList<Long> excludeGroupIds = new ArrayList<>();

    public RoleChoosePresenter(ChooseContract.View view, Builder builder) {
        super(view);

        // The builder's lists are used directly, not copied.
        includeIds = builder.includeIds;
        includeGroupIds = builder.includeGroupIds;
        excludeIds = builder.excludeIds;
        excludeGroupIds = builder.excludeGroupIds;
    }

    public RoleChoosePresenter(ChooseContract.View view) {
        super(view);
    }

    @Override
    public void loadChoices(String ids, List<Long> filter) {
        String[] strings = ids.split(",");
        // "5,12" gives ["5", "12"] and group 5. Only input that splits to nothing, such as ",",
        // falls back to 0. An empty string splits to one empty part, and Long.valueOf throws.
        Long groupId = strings.length != 0 ? Long.valueOf(strings[0]) : 0L;
        Observable.just(groupId)
                .<List<MultiChoices>>map(aLong -> queryItems(filter, strings, aLong))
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

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    private List queryItems(List filter, String[] strings, Long groupId) throws Exception {
        List<MultiChoices> lists = new ArrayList<>();

        // The Long is unboxed, so the value itself is compared with 0.
        if (groupId == 0) {
            List<RoleGroupEntity> groups = RoleGroupTb.create().getRoleGroupsWithRoles();
            for (RoleGroupEntity entity : groups) {
                lists.add(new MultiContactRoleGroup(entity));
            }
        } else {
            // Only whether filter is null matters; its contents are never read.
            if (filter == null) {
                List<RoleEntity> roles = RoleGroupTb.create().getRolesByGroupId(groupId);
                for (RoleEntity role : roles) {
                    lists.add(new MultiContactRole(role));
                }
            }

            // Needs a second part when the group is not 0. Input like "5" throws
            // ArrayIndexOutOfBoundsException inside map, which reaches the chain as an error. At
            // group level the role part is normally 0, as in "5,0".
            List<Contact> contacts = ContactTb.getInstance().listByRole(Long.valueOf(strings[0]), Long.valueOf(strings[1]), excludeIds, includeIds);
            for (Contact contact : contacts) {
                lists.add(new MultiContactEntity(contact));
            }
        }

        return lists;
    }

    /**
     * Serialized into fragment arguments. Only includeIds and excludeIds can be set; the group
     * lists stay empty.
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


        public RoleChoosePresenter build(ChooseContract.View view) {
            return new RoleChoosePresenter(view, this);
        }
    }
}
