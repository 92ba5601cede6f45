/*
 * Builds a condition matching departments whose parent id equals the given id, which selects its
 * direct children only.
 */
package com.selnetor.scrm.db.depart;

import com.selnetor.scrm.engine.DepartmentDao;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 直属子部门：上级部门为 departId
 */
public class DirectSubDepartSearcher implements SubDepartSearcher {

    @Override
    public WhereCondition buildDepartCondition(Long departId) {
        return DepartmentDao.Properties.DepartmentPid.eq(departId);
    }
}
