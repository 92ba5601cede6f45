/*
 * Holds the position list. replaceAll swaps the whole table for a new list, and getPositions reads
 * the status 1 rows through a query built once per instance. getLastUpdateTime reports the newest
 * stored timestamp, or "0" when the table is empty.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.PositionDao;
import com.selnetor.scrm.engine.db.Position;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 描述：职位表操作类
 */

public class PositionTb {

    private static PositionDao positionDao;

    private Query<Position> cachedQuery;
    private WhereCondition statusCondition = PositionDao.Properties.Status.eq(1);

    private PositionTb() {
        positionDao = SelnetorDb.getSession().getPositionDao();
    }

    public static PositionTb create() {
        return new PositionTb();
    }

    public void replaceAll(List<Position> positions) throws Exception {
        // A null or empty list returns early, so the existing positions stay instead of the table
        // being cleared.
        if (positions == null || positions.isEmpty()) return;
        positionDao.deleteAll();
        positionDao.insertInTx(positions);
    }

    public List<Position> getPositions() throws Exception {
        // The query has no parameters, so it is built once and reused for every later call on this
        // instance.
        if (cachedQuery == null) {
            cachedQuery = positionDao.queryBuilder().where(statusCondition).build();
        }
        return cachedQuery.list();
    }

    /**
     * 按时间戳降序排,取首个实体的值,若表中无数据则值为0
     *
     * @return 以时间形式存储的字符串
     */
    public String getLastUpdateTime() throws Exception {
        Position position = positionDao.queryBuilder().limit(1).offset(0)
                .orderDesc(PositionDao.Properties.LastUpdateTime).build().unique();
        if (position != null)
            return position.getLastUpdateTime();
        return "0";
    }

}
