/*
 * Ties fourteen DAO classes to one greenDAO database at schema version 1. Static helpers create or
 * drop the fourteen tables, each by calling that DAO's own createTable or dropTable. The
 * constructor registers the same fourteen classes so their configs fill daoConfigMap, and
 * newSession hands that map to each DaoSession it builds. OpenHelper connects this to Android's
 * database lifecycle by creating all tables when a new database file is made. When an entity is
 * added, all three lists must be kept in step.
 */
package com.selnetor.scrm.engine;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs of the per-user database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This version is given both to the base class and to OpenHelper. Raising it makes the open
     * helper take its upgrade path on databases created at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Tables are created one after another in this order. With ifNotExists true, tables that
        // already exist are skipped instead of raising an error.
        AppMsgEntityDao.createTable(db, ifNotExists);
        AreaDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ContactEntityDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        DepartmentDao.createTable(db, ifNotExists);
        MsgEntityDao.createTable(db, ifNotExists);
        OffenContactDao.createTable(db, ifNotExists);
        PositionDao.createTable(db, ifNotExists);
        RoleEntityDao.createTable(db, ifNotExists);
        RoleGroupEntityDao.createTable(db, ifNotExists);
        EmailDao.createTable(db, ifNotExists);
        EmailContactDao.createTable(db, ifNotExists);
        EmailIdDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes its DROP fail, and the tables listed after it
        // are not dropped.
        AppMsgEntityDao.dropTable(db, ifExists);
        AreaDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ContactEntityDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        DepartmentDao.dropTable(db, ifExists);
        MsgEntityDao.dropTable(db, ifExists);
        OffenContactDao.dropTable(db, ifExists);
        PositionDao.dropTable(db, ifExists);
        RoleEntityDao.dropTable(db, ifExists);
        RoleGroupEntityDao.dropTable(db, ifExists);
        EmailDao.dropTable(db, ifExists);
        EmailContactDao.dropTable(db, ifExists);
        EmailIdDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that class to daoConfigMap. Both newSession
        // overloads pass this map to every DaoSession.
        registerDaoClass(AppMsgEntityDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ContactEntityDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(DepartmentDao.class);
        registerDaoClass(MsgEntityDao.class);
        registerDaoClass(OffenContactDao.class);
        registerDaoClass(PositionDao.class);
        registerDaoClass(RoleEntityDao.class);
        registerDaoClass(RoleGroupEntityDao.class);
        registerDaoClass(EmailDao.class);
        registerDaoClass(EmailContactDao.class);
        registerDaoClass(EmailIdDao.class);
    }

    public DaoSession newSession() {
        // Session identity scope means that, within one session, loading the same key twice
        // returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades are
     * left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a newly created database, so tables are created with
            // ifNotExists false, as a plain CREATE TABLE.
            createAllTables(db, false);
        }
    }
}
