/*
 * Matches every contact except the given member, with no organizational filter.
 */
package com.selnetor.scrm.db.sub;

import com.selnetor.scrm.engine.ContactDao;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 总负责人的全部下属：除本人外的所有员工
 */
public class TopLeaderAllSubSearcher extends SubSearcher {

    @Override
    public WhereCondition buildSubCondition(Long memberId) {
        return ContactDao.Properties.MemberId.notEq(memberId);
    }
}
