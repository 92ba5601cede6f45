/*
 * Loads active contacts from the local greenDAO database and hands them to the choose view,
 * narrowed by four id lists. loadChoices builds the where conditions on the calling thread, then
 * runs the query inside an Rx chain whose threading comes from ApiTransformer. Success goes to
 * showMembers and failure goes to onLoadFailed. The lists come either from a Builder or from the
 * empty defaults.
 */
package com.selnetor.scrm.ui.other.choose.member.contact;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.engine.ContactDao;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.entity.MultiContactEntity;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseContract;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ContactChoosePresenter extends ChoosePresenter {

    // 拿来过滤已经选中的数据
    private ArrayList<Long> excludeMemberIds = new ArrayList<>();

    // 拿来获取指定的数据
    private ArrayList<Long> memberIds = new ArrayList<>();

    /**
     * Contacts whose department is in excludeDepartIds are dropped; a non-empty departIds keeps
     * only contacts in those departments.
     */
    private ArrayList<Long> excludeDepartIds = new ArrayList<>();
    private ArrayList<Long> departIds = new ArrayList<>();

    public ContactChoosePresenter(ChooseContract.View view) {
        super(view);
    }

    /**
     * The presenter holds the builder's own list objects rather than copies, so memberIds and
     * departIds can be null when the builder's setters were given null.
     */
    public ContactChoosePresenter(ChooseContract.View view, Builder builder) {
        super(view);
        excludeMemberIds = builder.excludeMemberIds;
        excludeDepartIds = builder.excludeDepartIds;
        memberIds = builder.memberIds;
        departIds = builder.departIds;
    }

    @Override
    public void loadChoices(String notId, List<Long> keyWords) {
        // Conditions are built once, before the stream starts, and the map lambda captures the
        // resulting array.
        final WhereCondition[] conditions = buildConditions();

        // The emitted string only triggers a single run of the query; the list reaches onSuccess
        // wrapped in MultiChoices items.
        Observable.just("load")
                .<List<MultiChoices>>map(input -> queryContacts(conditions, input))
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
     * greenDAO joins Status == 1 and every extra condition with AND. Rows are sorted by Sort, then
     * NameInitialAll, then LastUpdateTime. Each Contact is wrapped in a MultiContactEntity. The
     * raw List return type lets the result pass as List<MultiChoices>.
     */
    private static List queryContacts(WhereCondition[] conditions, String input) throws Exception {
        final List<Contact> list = ContactTb.getInstance().getContactDao2().queryBuilder()
                .where(ContactDao.Properties.Status.eq(1), conditions)
                .orderAsc(ContactDao.Properties.Sort, ContactDao.Properties.NameInitialAll, ContactDao.Properties.LastUpdateTime)
                .list();
        final List<MultiContactEntity> result = new ArrayList<>();
        for (Contact contact : list) {
            result.add(new MultiContactEntity(contact));
        }
        return result;
    }

    /**
     * Null and empty count the same for memberIds and departIds, and only non-empty lists add an
     * in clause; the two exclude clauses are added in every branch that can be reached. For
     * example, memberIds [5, 9], departIds empty and excludeMemberIds [9] give MemberId in (5, 9)
     * AND MemberId not in (9) AND DepartmentId not in (), so only member 5 remains.
     */
    private WhereCondition[] buildConditions() {
        final boolean noDepartments = departIds == null || departIds.isEmpty();
        final boolean noMembers = memberIds == null || memberIds.isEmpty();
        if (noDepartments && noMembers) {
            return new WhereCondition[]{
                    //排除已经选中的成员
                    ContactDao.Properties.MemberId.notIn(excludeMemberIds),
                    //排除已经选中的部门
                    ContactDao.Properties.DepartmentId.notIn(excludeDepartIds),
            };
        } else if (!noDepartments && !noMembers) {
            // Both in clauses are ANDed, so a contact must match a listed member id and a listed
            // department id at once.
            return new WhereCondition[]{
                    //按照成员id获取数据
                    ContactDao.Properties.MemberId.in(memberIds),
                    //按照部门id获取数据
                    ContactDao.Properties.DepartmentId.in(departIds),
                    //排除已经选中的成员
                    ContactDao.Properties.MemberId.notIn(excludeMemberIds),
                    //排除已经选中的部门
                    ContactDao.Properties.DepartmentId.notIn(excludeDepartIds),
            };
        } else if (!noMembers) {
            return new WhereCondition[]{
                    //按照成员id获取数据
                    ContactDao.Properties.MemberId.in(memberIds),
                    //排除已经选中的成员
                    ContactDao.Properties.MemberId.notIn(excludeMemberIds),
                    //排除已经选中的部门
                    ContactDao.Properties.DepartmentId.notIn(excludeDepartIds),
            };
        } else if (!noDepartments) {
            return new WhereCondition[]{
                    //按照部门id获取数据
                    ContactDao.Properties.DepartmentId.in(departIds),
                    //排除已经选中的成员
                    ContactDao.Properties.MemberId.notIn(excludeMemberIds),
                    //排除已经选中的部门
                    ContactDao.Properties.DepartmentId.notIn(excludeDepartIds),
            };
        } else {
            return new WhereCondition[0];
        }
    }

    /**
     * Serializable so it can be stored in the fragment's argument Bundle. Each setter stores the
     * given list itself. A null exclude list is stored as an empty list; other nulls stay null.
     */
    public static final class Builder implements Serializable {
        private ArrayList<Long> excludeMemberIds = new ArrayList<>();
        private ArrayList<Long> memberIds = new ArrayList<>();
        private ArrayList<Long> excludeDepartIds = new ArrayList<>();
        private ArrayList<Long> departIds = new ArrayList<>();

        public Builder setExcludeMemberIds(ArrayList<Long> excludeMemberIds) {
            this.excludeMemberIds = excludeMemberIds == null ? new ArrayList<Long>() : excludeMemberIds;
            return this;
        }

        /**
         * Null or an empty list both mean no member restriction once buildConditions runs.
         */
        public Builder setMemberIds(ArrayList<Long> memberIds) {
            this.memberIds = memberIds;
            return this;
        }

        /**
         * The new presenter takes this builder's list references as they are at this call.
         */
        public ContactChoosePresenter build(ChooseContract.View view) {
            return new ContactChoosePresenter(view, this);
        }

        public Builder setDepartIds(ArrayList<Long> departIds) {
            this.departIds = departIds;
            return this;
        }
    }
}
