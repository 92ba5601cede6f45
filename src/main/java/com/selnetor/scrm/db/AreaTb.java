/*
 * Stores and queries region rows through greenDAO, and the finders read only rows whose Status is
 * 1. A province row is the one whose CityId and AreaId are both 0, and a city row is the one whose
 * AreaId is 0. getLatestUpdateTime gives the newest LastUpdateTime in the table, or 0 when the
 * table is empty. Each getInstance call reassigns the shared static DAO from the current session.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.AreaDao;
import com.selnetor.scrm.engine.db.Area;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import static com.selnetor.scrm.engine.AreaDao.Properties.AreaId;
import static com.selnetor.scrm.engine.AreaDao.Properties.CityId;
import static com.selnetor.scrm.engine.AreaDao.Properties.LastUpdateTime;
import static com.selnetor.scrm.engine.AreaDao.Properties.ProvinceId;
import static com.selnetor.scrm.engine.AreaDao.Properties.Status;

public class AreaTb {
    private static AreaDao areaDao;
    /**
     * Shared by both finders, so a row with any Status other than 1 is never returned by them.
     */
    private WhereCondition statusCondition = Status.eq(1);

    private AreaTb() {
        areaDao = SelnetorDb.getSession().getAreaDao();
    }

    public static AreaTb getInstance() {
        return new AreaTb();
    }

    public void saveAll(List<Area> areas) throws Exception {
        if (areas == null || areas.isEmpty()) {
            return;
        }
        // Null or empty input returns early; otherwise all rows are written in one transaction,
        // and rows with matching keys are replaced.
        areaDao.insertOrReplaceInTx(areas);
    }

    public Area findByProvinceId(long pid) throws Exception {
        // unique() throws if more than one row matches, so the finder relies on a single active
        // row per ProvinceId with CityId 0 and AreaId 0.
        return areaDao.queryBuilder()
                .where(ProvinceId.eq(pid),
                        new WhereCondition[]{CityId.eq(0),
                        AreaId.eq(0), statusCondition})
                .build()
                .unique();
    }

    public Area findByCityId(long cid) throws Exception {
        return areaDao.queryBuilder()
                .where(CityId.eq(cid),
                        new WhereCondition[]{AreaId.eq(0), statusCondition})
                .build()
                .unique();
    }

    public long getLatestUpdateTime() throws Exception {
        // Sorting newest first with limit 1 takes only the most recent row, so unique() sees at
        // most one result.
        Area area = areaDao.queryBuilder()
                .limit(1)
                .offset(0)
                .orderDesc(new Property[]{LastUpdateTime})
                .build()
                .unique();
        return area != null ? area.getLastUpdateTime() : 0;
    }
}
