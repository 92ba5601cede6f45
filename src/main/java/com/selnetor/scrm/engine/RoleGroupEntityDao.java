/*
 * Maps RoleGroupEntity objects to and from rows of one SQLite table for greenDAO's AbstractDao,
 * which calls the hooks here when it inserts, loads, updates and deletes. Four things describe the
 * same five columns: the Properties ordinals, the column order in createTable, the 1-based bind
 * indices and the cursor offsets. Changing one of them means changing all four. roleGroupId is the
 * primary key. It is bound on insert when set; when it is null, SQLite picks a rowid and
 * updateKeyAfterInsert writes it back onto the entity.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.RoleGroupEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROLE_GROUP_ENTITY".
 */
public class RoleGroupEntityDao extends AbstractDao<RoleGroupEntity, Long> {

    /**
     * The table name is also written out inside the SQL of createTable and dropTable, so a rename
     * has to touch all three places.
     */
    public static final String TABLENAME = "ROLE_GROUP_ENTITY";

    /**
     * Properties of entity RoleGroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property, and because column "_id" is INTEGER PRIMARY
         * KEY it is the SQLite rowid.
         */
        public final static Property RoleGroupId = new Property(0, Long.class, "roleGroupId", true, "_id");
        public final static Property CompanyId = new Property(1, Long.class, "companyId", false, "COMPANY_ID");
        public final static Property RoleGroupName = new Property(2, String.class, "roleGroupName", false, "ROLE_GROUP_NAME");
        /**
         * Stored as TEXT rather than a boolean, so queries must compare against the same string
         * values that were written.
         */
        public final static Property IsDefault = new Property(3, String.class, "isDefault", false, "IS_DEFAULT");
        public final static Property LastUpdateTime = new Property(4, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public RoleGroupEntityDao(DaoConfig config) {
        super(config);
    }

    public RoleGroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROLE_GROUP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: roleGroupId
                "\"COMPANY_ID\" INTEGER," + // 1: companyId
                "\"ROLE_GROUP_NAME\" TEXT," + // 2: roleGroupName
                "\"IS_DEFAULT\" TEXT," + // 3: isDefault
                "\"LAST_UPDATE_TIME\" TEXT);"); // 4: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROLE_GROUP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoleGroupEntity entity) {
        // The statement is reused and null fields are skipped below, so without this clear a null
        // field would receive the previous entity's value at that index instead of NULL.
        stmt.clearBindings();
 
        Long roleGroupId = entity.getRoleGroupId();
        if (roleGroupId != null) {
            // Each bind index is the property ordinal plus one, because SQLite parameters start at
            // 1.
            stmt.bindLong(1, roleGroupId);
        }
 
        Long companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindLong(2, companyId);
        }
 
        String roleGroupName = entity.getRoleGroupName();
        if (roleGroupName != null) {
            stmt.bindString(3, roleGroupName);
        }
 
        String isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindString(4, isDefault);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(5, lastUpdateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoleGroupEntity entity) {
        // Binds exactly like the DatabaseStatement overload; AbstractDao declares both, so keep
        // the two identical.
        stmt.clearBindings();
 
        Long roleGroupId = entity.getRoleGroupId();
        if (roleGroupId != null) {
            stmt.bindLong(1, roleGroupId);
        }
 
        Long companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindLong(2, companyId);
        }
 
        String roleGroupName = entity.getRoleGroupName();
        if (roleGroupName != null) {
            stmt.bindString(3, roleGroupName);
        }
 
        String isDefault = entity.getIsDefault();
        if (isDefault != null) {
            stmt.bindString(4, isDefault);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(5, lastUpdateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is non-zero when other
        // columns come before them, and _id is always the first of the five.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RoleGroupEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 4, and a NULL column becomes a null field rather than
        // 0 or an empty string.
        RoleGroupEntity entity = new RoleGroupEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // roleGroupId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // companyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roleGroupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // isDefault
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoleGroupEntity entity, int offset) {
        // Refreshes an existing instance in place; every field is overwritten, and a NULL column
        // sets that field to null.
        entity.setRoleGroupId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoleGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDefault(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(RoleGroupEntity entity, long rowId) {
        // rowId is the value SQLite assigned on insert, and because _id aliases the rowid it
        // equals the stored key. For example, inserting an entity with a null id into an empty
        // table gives rowId 1, and the entity then reports id 1.
        entity.setRoleGroupId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoleGroupEntity entity) {
        if (entity != null) {
            return entity.getRoleGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoleGroupEntity entity) {
        // Unlike getKey, this expects a non-null entity; a null id here means the entity carries
        // no key yet.
        return entity.getRoleGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on these entities, which rely on the in-place
        // readEntity above.
        return true;
    }

}
