/*
 * Maps RoleEntity objects to the ROLE_ENTITY SQLite table for greenDAO. A row holds its own key id
 * in _id plus roleGroupId, roleId and roleName, all nullable. The bindValues overloads bind them
 * at positions 1 to 4, and the readEntity methods read them at offset + 0 to offset + 3, in the
 * order of the Properties ordinals and the CREATE TABLE list. After an insert, the rowid SQLite
 * assigned becomes the entity's id.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.RoleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROLE_ENTITY".
 */
public class RoleEntityDao extends AbstractDao<RoleEntity, Long> {

    /**
     * The literal table name in the schema SQL must match this constant.
     */
    public static final String TABLENAME = "ROLE_ENTITY";

    /**
     * Properties of entity RoleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the table's own key in _id. RoleId is a separate, non-unique column, so the same
         * role can appear in several rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoleGroupId = new Property(1, Long.class, "roleGroupId", false, "ROLE_GROUP_ID");
        public final static Property RoleId = new Property(2, Long.class, "roleId", false, "ROLE_ID");
        public final static Property RoleName = new Property(3, String.class, "roleName", false, "ROLE_NAME");
    }


    public RoleEntityDao(DaoConfig config) {
        super(config);
    }

    public RoleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained, so ROLE_GROUP_ID, ROLE_ID and ROLE_NAME accept NULL and
        // repeated values.
        db.execSQL("CREATE TABLE " + constraint + "\"ROLE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ROLE_GROUP_ID\" INTEGER," + // 1: roleGroupId
                "\"ROLE_ID\" INTEGER," + // 2: roleId
                "\"ROLE_NAME\" TEXT);"); // 3: roleName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROLE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoleEntity entity) {
        // Prevents a field that is null here from inheriting the value bound for a previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id as NULL, so SQLite chooses the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long roleGroupId = entity.getRoleGroupId();
        if (roleGroupId != null) {
            // Both ids are Long and bound as 64-bit integers at positions 2 and 3.
            stmt.bindLong(2, roleGroupId);
        }
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(3, roleId);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            // A null roleName is stored as NULL, not as an empty string.
            stmt.bindString(4, roleName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RoleEntity entity) {
        // Mirrors the DatabaseStatement overload; both must bind the same positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long roleGroupId = entity.getRoleGroupId();
        if (roleGroupId != null) {
            stmt.bindLong(2, roleGroupId);
        }
 
        Long roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindLong(3, roleId);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(4, roleName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; NULL returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RoleEntity readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null fields, since getLong cannot return a
        // missing value.
        RoleEntity entity = new RoleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // roleGroupId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // roleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // roleName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoleEntity entity, int offset) {
        // Overwrites every field of the given instance from the current row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoleId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRoleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(RoleEntity entity, long rowId) {
        // Stores the new rowid as id so that the entity is keyed for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoleEntity entity) {
        if (entity != null) {
            // A null entity gives a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RoleEntity entity) {
        // True once id has a value.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Existing ROLE_ENTITY rows can be updated by key.
        return true;
    }

}
