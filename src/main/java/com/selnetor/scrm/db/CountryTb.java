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
     * Static, yet every constructor call reassigns it, so all instances share the DAO from the
     * latest getInstance call.
     */
    private static CountryDao countryDao;

    private CountryTb() {
        countryDao = SelnetorDb.getSession().getCountryDao();
    }

    public static CountryTb getInstance() {
        return new CountryTb();
    }

    public void saveAll(List<Country> countries) throws Exception {
        // A null or empty list returns without opening a transaction.
        if (countries == null || countries.isEmpty()) {
            return;
        }
        countryDao.insertOrReplaceInTx(countries);
    }

    public List<Country> listAll() {
        return countryDao.queryBuilder()
                .a(new Property[]{NameInitial})
                .a()
                .c();
    }

    public List<Country> listByStateIds(List<Integer> stateIds) {
        return countryDao.queryBuilder()
                .a(new Property[]{NameInitial})
                .a(StateId.a(stateIds), new WhereCondition[0])
                .a()
                .c();
    }

    /**
     * Takes a long, while listByStateIds takes Integer ids. Callers convert accordingly.
     */
    public Country findByStateId(long stateId) {
        return countryDao.queryBuilder()
                .a(StateId.a(stateId), new WhereCondition[0])
                .a()
                .d();
    }

    public List<Country> listByArea(String area) {
        return countryDao.queryBuilder()
                .a(CountryDao.Properties.Area.a((Object) area), new WhereCondition[0])
                .a()
                .c();
    }

    /**
     * The name is wrapped in % on both sides. A null name becomes "%null%" through string
     * concatenation.
     */
    public List<Country> searchByName(String name) {
        return countryDao.queryBuilder()
                .a(Name.a("%" + name + "%"), new WhereCondition[0])
                .a()
                .c();
    }

    public boolean hasData() {
        // True once any row exists, whatever its contents.
        return countryDao.count() > 0;
    }
}
