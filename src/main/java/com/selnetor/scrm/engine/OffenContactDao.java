/*
 * Maps OffenContact objects to the OFFEN_CONTACT SQLite table for greenDAO. Five nullable columns
 * are bound by the bindValues overloads at positions 1 to 5 and read by the readEntity methods at
 * offset + 0 to offset + 4. The order comes from the Properties ordinals and the CREATE TABLE
 * column list. id is the primary key in _id; when it is null on insert, SQLite assigns it and
 * updateKeyAfterInsert stores it back on the entity.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.OffenContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OFFEN_CONTACT".
 */
public class OffenContactDao extends AbstractDao<OffenContact, Long> {

    /**
     * The schema SQL uses the same name as a literal, so both must be kept in sync on a rename.
     */
    public static final String TABLENAME = "OFFEN_CONTACT";

    /**
     * Properties of entity OffenContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the key and maps to _id. ContactorId is an ordinary column, so the schema lets
         * several rows share one contactorId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactorId = new Property(1, Long.class, "contactorId", false, "CONTACTOR_ID");
        public final static Property IsOuter = new Property(2, Integer.class, "isOuter", false, "IS_OUTER");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        /**
         * UpdateTime is kept as a String in a TEXT column, so sorting or comparing it in SQL
         * follows text order, not time order.
         */
        public final static Property UpdateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
    }


    public OffenContactDao(DaoConfig config) {
        super(config);
    }

    public OffenContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the CREATE becomes a no-op when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No constraint beyond the primary key is declared, so every other column accepts NULL and
        // duplicates.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFEN_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CONTACTOR_ID\" INTEGER," + // 1: contactorId
                "\"IS_OUTER\" INTEGER," + // 2: isOuter
                "\"STATUS\" INTEGER," + // 3: status
                "\"UPDATE_TIME\" TEXT);"); // 4: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFEN_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OffenContact entity) {
        // Clears earlier bindings so that each null field below ends up as NULL rather than the
        // last bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so on insert SQLite assigns the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long contactorId = entity.getContactorId();
        if (contactorId != null) {
            stmt.bindLong(2, contactorId);
        }
 
        Integer isOuter = entity.getIsOuter();
        if (isOuter != null) {
            // isOuter and status are Integer, widened to long for binding; for example, status 1
            // binds as 1L at position 4.
            stmt.bindLong(3, isOuter);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // A null updateTime stays NULL rather than becoming an empty string.
            stmt.bindString(5, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OffenContact entity) {
        // Same column-to-position mapping as the DatabaseStatement overload; the two must change
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long contactorId = entity.getContactorId();
        if (contactorId != null) {
            stmt.bindLong(2, contactorId);
        }
 
        Integer isOuter = entity.getIsOuter();
        if (isOuter != null) {
            stmt.bindLong(3, isOuter);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; NULL returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OffenContact readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, because the primitive getters cannot
        // return NULL and would turn missing values into numbers.
        OffenContact entity = new OffenContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contactorId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // isOuter
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OffenContact entity, int offset) {
        // Refreshes an existing instance from the row, overwriting every field, including with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactorId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIsOuter(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(OffenContact entity, long rowId) {
        // Stores the rowid SQLite assigned, making the entity addressable by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OffenContact entity) {
        // Returns null for a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OffenContact entity) {
        // False until an id is set or written back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this table.
        return true;
    }

}
