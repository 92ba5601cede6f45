/*
 * Maps Position objects to the POSITION SQLite table for greenDAO: positionId in _id, then name,
 * status and last update time. The bindValues overloads bind them at positions 1 to 4, and the
 * readEntity methods read them at offset + 0 to offset + 3, matching the Properties ordinals and
 * the CREATE TABLE order. Every column is nullable. A null positionId on insert is filled with the
 * rowid SQLite assigns, through updateKeyAfterInsert.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.Position;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POSITION".
 */
public class PositionDao extends AbstractDao<Position, Long> {

    /**
     * The name is also written out literally in the schema SQL below.
     */
    public static final String TABLENAME = "POSITION";

    /**
     * Properties of entity Position.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * PositionId is the primary key and is stored in _id, so SQL against this table must use
         * _id, not POSITION_ID.
         */
        public final static Property PositionId = new Property(0, Long.class, "positionId", true, "_id");
        public final static Property PositionName = new Property(1, String.class, "positionName", false, "POSITION_NAME");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        /**
         * LastUpdateTime is a String in a TEXT column; SQL ordering on it is by text, not by time.
         */
        public final static Property LastUpdateTime = new Property(3, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public PositionDao(DaoConfig config) {
        super(config);
    }

    public PositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns repeated creation into a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The table name is quoted in the SQL, so it is used exactly as written.
        db.execSQL("CREATE TABLE " + constraint + "\"POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: positionId
                "\"POSITION_NAME\" TEXT," + // 1: positionName
                "\"STATUS\" INTEGER," + // 2: status
                "\"LAST_UPDATE_TIME\" TEXT);"); // 3: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Position entity) {
        // Earlier bindings are cleared so that any null field below binds as NULL rather than a
        // stale value.
        stmt.clearBindings();
 
        Long positionId = entity.getPositionId();
        // When positionId is null, position 1 stays NULL and SQLite assigns the next rowid.
        if (positionId != null) {
            stmt.bindLong(1, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(2, positionName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // status is widened from Integer to long; for example, 2 binds as 2L at position 3.
            stmt.bindLong(3, status);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(4, lastUpdateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Position entity) {
        // Must stay identical to the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(1, positionId);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(2, positionName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(4, lastUpdateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key column at offset + 0; NULL returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Position readEntity(Cursor cursor, int offset) {
        // isNull is checked on each column because the primitive cursor getters cannot represent a
        // missing value.
        Position entity = new Position( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // positionId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // positionName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Position entity, int offset) {
        // Overwrites all four fields of the given instance from the row.
        entity.setPositionId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPositionName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLastUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(Position entity, long rowId) {
        // Writes the assigned rowid into positionId so that later updates and deletes find this
        // row.
        entity.setPositionId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Position entity) {
        if (entity != null) {
            // A null entity has no key.
            return entity.getPositionId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Position entity) {
        // True only when positionId is set.
        return entity.getPositionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Existing POSITION rows can be updated in place.
        return true;
    }

}
