/*
 * Builds a subordinates condition from the departments a member leads directly. It loads
 * departments whose leader is the member and whose status is 1, and collects their ids. It then
 * matches contacts in those departments or reporting to him, excluding the member himself.
 */
package com.selnetor.scrm.db.sub;

import com.selnetor.scrm.db.SelnetorDb;
import com.selnetor.scrm.engine.ContactDao;
import com.selnetor.scrm.engine.DepartmentDao;
import com.selnetor.scrm.engine.db.Department;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 直属下级：其直接负责的部门（不含子部门）的员工，以及直接汇报给他的员工
 */
public class DirectOrgOrDirectReportSubSearcher extends SubSearcher {

    @Override
    public WhereCondition buildSubCondition(Long memberId) {
        // The department query runs now, so the condition holds the ids found at build time. Later
        // department changes need a new call.
        List<Department> departments = SelnetorDb.getSession().getDepartmentDao().queryBuilder()
                .where(DepartmentDao.Properties.DepartmentLeaderId.eq(memberId), DepartmentDao.Properties.Status.eq(1))
                .list();
        List<Long> departmentIds = new ArrayList<>();
        for (Department department : departments) {
            departmentIds.add(department.getDepartmentId());
        }
        return orgOrDirectReport(ContactDao.Properties.DepartmentId.in(departmentIds), memberId);
    }
}
