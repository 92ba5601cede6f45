/*
 * Builds a condition matching departments whose parent id is 0.
 */
package com.selnetor.scrm.db.depart;

import com.selnetor.scrm.engine.DepartmentDao;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 顶级部门：上级部门 id 为 0
 */
public class TopSubDepartSearcher implements SubDepartSearcher {

    @Override
    public WhereCondition buildDepartCondition(Long departId) {
        // The argument is ignored; the result is the same for any id.
        return DepartmentDao.Properties.DepartmentPid.eq(0L);
    }
}
