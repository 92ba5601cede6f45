/*
 * Builds a subordinates condition over contacts. It matches those whose department is among the
 * ids DepartmentTb returns as descendants for the member, or who report to him, and never the
 * member himself.
 */
package com.selnetor.scrm.db.sub;

import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.engine.ContactDao;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 全部下属：其负责的部门及各级子部门的员工，以及直接汇报给他的员工
 */
public class AllOrgOrDirectReportSubSearcher extends SubSearcher {

    @Override
    public WhereCondition buildSubCondition(Long memberId) {
        try {
            return orgOrDirectReport(ContactDao.Properties.DepartmentId.in(DepartmentTb.getInstance().getDescendantIds(memberId)), memberId);
        } catch (Exception e) {
            // Any exception from the lookup is rethrown unchecked, since the abstract method
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
