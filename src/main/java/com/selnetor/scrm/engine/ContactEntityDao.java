/*
 * Maps ContactEntity objects to the ten columns of the CONTACT_ENTITY table through greenDAO's
 * AbstractDao. The base class calls bindValues to fill insert and update statements, readEntity
 * and readKey to turn cursor rows back into objects, and the key hooks to track the primary key.
 * contactorId, not a field named id, is the key: it lives in the _id column, is set from the row
 * id after insert, and is what getKey and hasKey inspect. Every method addresses columns by
 * position, so the order in Properties, createTable, both bindValues overloads and both readEntity
 * forms must match exactly.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.ContactEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_ENTITY".
 */
public class ContactEntityDao extends AbstractDao<ContactEntity, Long> {

    public static final String TABLENAME = "CONTACT_ENTITY";

    /**
     * Properties of entity ContactEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * contactorId is the only property flagged as primary key. It maps to _id, so queries on
         * the key must use this Property rather than a column named CONTACTOR_ID.
         */
        public final static Property ContactorId = new Property(0, Long.class, "contactorId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property DepartMentname = new Property(4, String.class, "departMentname", false, "DEPART_MENTNAME");
        public final static Property GroupId = new Property(5, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property NameQuanpin = new Property(7, String.class, "nameQuanpin", false, "NAME_QUANPIN");
        public final static Property NameInitialAll = new Property(8, String.class, "nameInitialAll", false, "NAME_INITIAL_ALL");
        /**
         * lastUpdateTime is typed as String and stored as TEXT here, so comparisons on this column
         * are textual rather than numeric.
         */
        public final static Property LastUpdateTime = new Property(9, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public ContactEntityDao(DaoConfig config) {
        super(config);
    }

    public ContactEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint string yields a plain CREATE TABLE, which fails if CONTACT_ENTITY
        // already exists; IF NOT EXISTS turns that case into a no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // As INTEGER PRIMARY KEY, _id aliases the SQLite row id. An insert that leaves it unbound
        // therefore gets an id assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: contactorId
                "\"NAME\" TEXT," + // 1: name
                "\"MOBILE\" TEXT," + // 2: mobile
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"DEPART_MENTNAME\" TEXT," + // 4: departMentname
                "\"GROUP_ID\" INTEGER," + // 5: groupId
                "\"STATUS\" INTEGER," + // 6: status
                "\"NAME_QUANPIN\" TEXT," + // 7: nameQuanpin
                "\"NAME_INITIAL_ALL\" TEXT," + // 8: nameInitialAll
                "\"LAST_UPDATE_TIME\" TEXT);"); // 9: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactEntity entity) {
        // Clearing first is what lets the null checks below simply skip a parameter. An unbound
        // parameter is written as SQL NULL, so a stale value from the last entity bound on this
        // reused statement cannot leak into this row.
        stmt.clearBindings();
 
        Long contactorId = entity.getContactorId();
        if (contactorId != null) {
            // Parameter indexes are 1-based: contactorId, ordinal 0, binds at 1, and each
            // following field binds at its ordinal plus one, up to lastUpdateTime at 10.
            stmt.bindLong(1, contactorId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String departMentname = entity.getDepartMentname();
        if (departMentname != null) {
            stmt.bindString(5, departMentname);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(6, groupId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // status is an Integer and is widened to long for binding; readEntity reads it back
            // with getInt.
            stmt.bindLong(7, status);
        }
 
        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(8, nameQuanpin);
        }
 
        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(9, nameInitialAll);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            // lastUpdateTime is bound as text to match its TEXT column.
            stmt.bindString(10, lastUpdateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactEntity entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement. Any change to
        // the column order must be made in both.
        stmt.clearBindings();
 
        Long contactorId = entity.getContactorId();
        if (contactorId != null) {
            stmt.bindLong(1, contactorId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String departMentname = entity.getDepartMentname();
        if (departMentname != null) {
            stmt.bindString(5, departMentname);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(6, groupId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(8, nameQuanpin);
        }
 
        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(9, nameInitialAll);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(10, lastUpdateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at the offset. A NULL key comes back as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactEntity readEntity(Cursor cursor, int offset) {
        // Each argument checks isNull before reading, so a NULL column reaches the entity as null
        // rather than 0 or an empty value. With offset 0, groupId comes from column 5 and status
        // from column 6.
        ContactEntity entity = new ContactEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactorId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mobile
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // departMentname
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // groupId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameQuanpin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nameInitialAll
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactEntity entity, int offset) {
        // Overwrites every field of the given instance from the row, using the same positions as
        // the constructor form.
        entity.setContactorId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDepartMentname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setNameQuanpin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNameInitialAll(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(ContactEntity entity, long rowId) {
        // Stores the SQLite-assigned row id as contactorId, so the in-memory entity matches its
        // row right after insert.
        entity.setContactorId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactEntity entity) {
        if (entity != null) {
            // For a null entity, the branch below returns null instead of throwing.
            return entity.getContactorId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactEntity entity) {
        // Dereferences entity, so entity must not be null. A null contactorId counts as having no
        // key.
        return entity.getContactorId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on ContactEntity rows.
        return true;
    }

}
