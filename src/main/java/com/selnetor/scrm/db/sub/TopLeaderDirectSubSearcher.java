/*
 * Builds a condition matching contacts whose member id is in the list
 * DepartmentTb.getTopDepartmentIds returns, or who report to the member. The member himself is
 * excluded.
 */
package com.selnetor.scrm.db.sub;

import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.engine.ContactDao;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 总负责人的直属下级：各顶级部门的负责人，以及直接汇报给他的员工
 */
public class TopLeaderDirectSubSearcher extends SubSearcher {

    @Override
    public WhereCondition buildSubCondition(Long memberId) {
        return orgOrDirectReport(ContactDao.Properties.MemberId.in(DepartmentTb.getInstance().getTopDepartmentIds()), memberId);
    }
}
