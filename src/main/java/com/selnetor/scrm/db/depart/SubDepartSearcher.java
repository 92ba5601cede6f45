package com.selnetor.scrm.db.depart;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 子部门的查询条件
 */
public interface SubDepartSearcher {

    /**
     * @param departId 上级部门 id
     * @return 部门表（Department）上的条件
     */
    WhereCondition buildDepartCondition(Long departId);
}
