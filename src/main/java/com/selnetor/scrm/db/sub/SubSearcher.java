/*
 * Base for strategies that each turn a member id into a greenDAO condition on the contact table.
 * Subclasses choose the organizational part and may pass it through orgOrDirectReport, which adds
 * direct reports and removes the member.
 */
package com.selnetor.scrm.db.sub;

import com.selnetor.scrm.db.SelnetorDb;
import com.selnetor.scrm.engine.ContactDao;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 下属的查询条件（通讯录 Contact 表），不含本人
 */
public abstract class SubSearcher {

    /**
     * @param memberId 上级的用户 id
     */
    public abstract WhereCondition buildSubCondition(Long memberId);

    /**
     * 组织内的成员或直接汇报给 memberId 的成员，且不是本人
     */
    protected WhereCondition orgOrDirectReport(WhereCondition orgCondition, Long memberId) {
        ContactDao dao = SelnetorDb.getSession().getContactDao();
        // Builds (orgCondition OR superiorId = memberId) AND memberId != memberId. So the member
        // himself is dropped even when he matches orgCondition.
        return dao.queryBuilder().and(
                dao.queryBuilder().or(orgCondition, ContactDao.Properties.SuperiorId.eq(memberId)),
                ContactDao.Properties.MemberId.notEq(memberId));
    }
}
