/*
 * Maps Country objects to the COUNTRY table, with stateId as the key in the _id column, through
 * greenDAO's AbstractDao. The base class fills insert and update statements with bindValues,
 * rebuilds objects from cursor rows with readEntity and readKey, and records the assigned key with
 * updateKeyAfterInsert. Every column is nullable except AREA_CODE, which is declared NOT NULL and
 * handled as a primitive int. It is bound on every write and read without a null check, while
 * every other column is bound only when non-null and read back as null when NULL. Columns are
 * addressed by position, so the order in Properties, createTable, bindValues and readEntity must
 * stay aligned.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.Country;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COUNTRY".
 */
public class CountryDao extends AbstractDao<Country, Long> {

    public static final String TABLENAME = "COUNTRY";

    /**
     * Properties of entity Country.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * stateId at ordinal 0 is the primary key and is stored in _id. It is the value getKey,
         * hasKey and updateKeyAfterInsert work with.
         */
        public final static Property StateId = new Property(0, Long.class, "stateId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property EnglishName = new Property(2, String.class, "englishName", false, "ENGLISH_NAME");
        public final static Property Area = new Property(3, String.class, "area", false, "AREA");
        /**
         * The type is primitive int.class, unlike the Long and Integer wrappers elsewhere, which
         * matches the NOT NULL declaration of AREA_CODE in createTable.
         */
        public final static Property AreaCode = new Property(4, int.class, "areaCode", false, "AREA_CODE");
        public final static Property Utc = new Property(5, String.class, "utc", false, "UTC");
        public final static Property Names = new Property(6, String.class, "names", false, "NAMES");
        public final static Property NameInitial = new Property(7, String.class, "nameInitial", false, "NAME_INITIAL");
        public final static Property StateCode = new Property(8, String.class, "stateCode", false, "STATE_CODE");
    }


    public CountryDao(DaoConfig config) {
        super(config);
    }

    public CountryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists decides whether an existing COUNTRY table is left alone (true) or makes the
        // CREATE fail (false).
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AREA_CODE is the only column with NOT NULL. An insert that leaves parameter 5 unbound
        // would be rejected by SQLite, which is why bindValues always binds it.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: stateId
                "\"NAME\" TEXT," + // 1: name
                "\"ENGLISH_NAME\" TEXT," + // 2: englishName
                "\"AREA\" TEXT," + // 3: area
                "\"AREA_CODE\" INTEGER NOT NULL," + // 4: areaCode
                "\"UTC\" TEXT," + // 5: utc
                "\"NAMES\" TEXT," + // 6: names
                "\"NAME_INITIAL\" TEXT," + // 7: nameInitial
                "\"STATE_CODE\" TEXT);"); // 8: stateCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Country entity) {
        // Bindings are cleared because the statement is reused. A null field below is skipped and
        // so becomes SQL NULL rather than a value left from the previous entity.
        stmt.clearBindings();
 
        Long stateId = entity.getStateId();
        if (stateId != null) {
            stmt.bindLong(1, stateId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String englishName = entity.getEnglishName();
        if (englishName != null) {
            stmt.bindString(3, englishName);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(4, area);
        }
        // There is no null check here: getAreaCode yields a primitive int, so parameter 5 is bound
        // on every write. This keeps the NOT NULL column satisfied.
        stmt.bindLong(5, entity.getAreaCode());
 
        String utc = entity.getUtc();
        if (utc != null) {
            stmt.bindString(6, utc);
        }
 
        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(7, names);
        }
 
        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(8, nameInitial);
        }
 
        String stateCode = entity.getStateCode();
        if (stateCode != null) {
            stmt.bindString(9, stateCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Country entity) {
        // Same binding logic as the DatabaseStatement overload, applied to a raw Android
        // SQLiteStatement; keep the two identical.
        stmt.clearBindings();
 
        Long stateId = entity.getStateId();
        if (stateId != null) {
            stmt.bindLong(1, stateId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String englishName = entity.getEnglishName();
        if (englishName != null) {
            stmt.bindString(3, englishName);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(4, area);
        }
        stmt.bindLong(5, entity.getAreaCode());
 
        String utc = entity.getUtc();
        if (utc != null) {
            stmt.bindString(6, utc);
        }
 
        String names = entity.getNames();
        if (names != null) {
            stmt.bindString(7, names);
        }
 
        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(8, nameInitial);
        }
 
        String stateCode = entity.getStateCode();
        if (stateCode != null) {
            stmt.bindString(9, stateCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Country readEntity(Cursor cursor, int offset) {
        // areaCode is read with getInt and no isNull check, because the column cannot hold NULL.
        // The other columns become null when their column is NULL. With offset 2, for example,
        // areaCode is read from column 6.
        Country entity = new Country( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // stateId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // englishName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // area
            cursor.getInt(offset + 4), // areaCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // utc
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // names
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameInitial
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // stateCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Country entity, int offset) {
        entity.setStateId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnglishName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArea(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // As in the constructor form, areaCode is set directly from getInt, while every other
        // setter gets null for a NULL column.
        entity.setAreaCode(cursor.getInt(offset + 4));
        entity.setUtc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNames(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNameInitial(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStateCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(Country entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id, so the entity's stateId now
        // matches its stored key.
        entity.setStateId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Country entity) {
        // Returns null rather than throwing when entity is null.
        if (entity != null) {
            return entity.getStateId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Country entity) {
        // Needs a non-null entity. A null stateId means the entity has no key yet.
        return entity.getStateId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits updates of existing Country rows through this DAO.
        return true;
    }

}
