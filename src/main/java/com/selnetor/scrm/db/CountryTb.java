/*
 * Stores and queries country rows through greenDAO: bulk save, listing sorted by NameInitial,
 * lookup by StateId or by the Area column, and a substring name search. No Status filter is
 * applied, unlike the contact and area helpers, so every stored row is visible. hasData lets
 * callers check whether any country rows are stored.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.CountryDao;
import com.selnetor.scrm.engine.db.Country;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import static com.selnetor.scrm.engine.CountryDao.Properties.Name;
import static com.selnetor.scrm.engine.CountryDao.Properties.NameInitial;
import static com.selnetor.scrm.engine.CountryDao.Properties.StateId;

/**
 * 国家
 */
public class CountryTb {
    /**
     * Static, and reassigned from the current session on each getInstance call.
     */
    private static CountryDao countryDao;

    private CountryTb() {
        countryDao = SelnetorDb.getSession().getCountryDao();
    }

    public static CountryTb getInstance() {
        return new CountryTb();
    }

    public void saveAll(List<Country> countries) throws Exception {
        if (countries == null || countries.isEmpty()) {
            return;
        }
        // Writes all rows in one transaction, replacing rows with matching keys; null or empty
        // input returns early.
        countryDao.insertOrReplaceInTx(countries);
    }

    public List<Country> listAll() {
        return countryDao.queryBuilder()
                .orderAsc(new Property[]{NameInitial})
                .build()
                .list();
    }

    public List<Country> listByStateIds(List<Integer> stateIds) {
        return countryDao.queryBuilder()
                .orderAsc(new Property[]{NameInitial})
                .where(StateId.in(stateIds), new WhereCondition[0])
                .build()
                .list();
    }

    public Country findByStateId(long stateId) {
        // unique() returns null when no row has this StateId and throws if several do.
        return countryDao.queryBuilder()
                .where(StateId.eq(stateId), new WhereCondition[0])
                .build()
                .unique();
    }

    public List<Country> listByArea(String area) {
        return countryDao.queryBuilder()
                .where(CountryDao.Properties.Area.eq((Object) area), new WhereCondition[0])
                .build()
                .list();
    }

    public List<Country> searchByName(String name) {
        // A plain LIKE substring match with no ordering, so rows come back in whatever order the
        // database returns them.
        return countryDao.queryBuilder()
                .where(Name.like("%" + name + "%"), new WhereCondition[0])
                .build()
                .list();
    }

    public boolean hasData() {
        // Counts every row, so a single stored country makes this true.
        return countryDao.count() > 0;
    }
}
