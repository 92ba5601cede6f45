/*
 * Maps MsgEntity objects to the MSG_ENTITY SQLite table for greenDAO. The schema methods create or
 * drop the table. The bindValues overloads copy fields into statement positions 1 to 8, and the
 * readEntity methods copy cursor columns offset + 0 to offset + 7 back, in the order fixed by the
 * Properties ordinals. messageId is the primary key and lives in _id. Every column, including the
 * key, is nullable, and every field is a boxed type, so a null field is written as SQL NULL and
 * read back as null.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.MsgEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MSG_ENTITY".
 */
public class MsgEntityDao extends AbstractDao<MsgEntity, Long> {

    /**
     * createTable and dropTable repeat this name as a literal instead of referencing the constant.
     */
    public static final String TABLENAME = "MSG_ENTITY";

    /**
     * Properties of entity MsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * MessageId is the primary key but is stored in the _id column, not a MESSAGE_ID column.
         * Queries should use this Property rather than a guessed column name.
         */
        public final static Property MessageId = new Property(0, Long.class, "messageId", true, "_id");
        public final static Property AppId = new Property(1, Long.class, "appId", false, "APP_ID");
        /**
         * TypeId and Status are Integer in Java and INTEGER in SQLite. They are bound with
         * bindLong and read back with getInt.
         */
        public final static Property TypeId = new Property(2, Integer.class, "typeId", false, "TYPE_ID");
        public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property SendTime = new Property(7, Long.class, "sendTime", false, "SEND_TIME");
    }


    public MsgEntityDao(DaoConfig config) {
        super(config);
    }

    public MsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on an existing schema does nothing
        // instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column here is NOT NULL, unlike several in EMAIL_ID, so a stored row may lack any
        // field, even the key value before SQLite assigns one.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: messageId
                "\"APP_ID\" INTEGER," + // 1: appId
                "\"TYPE_ID\" INTEGER," + // 2: typeId
                "\"SUBJECT\" TEXT," + // 3: subject
                "\"MESSAGE\" TEXT," + // 4: message
                "\"CONTENT\" TEXT," + // 5: content
                "\"STATUS\" INTEGER," + // 6: status
                "\"SEND_TIME\" INTEGER);"); // 7: sendTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgEntity entity) {
        // Clearing first makes every null field below bind as NULL instead of keeping a value left
        // from the last entity bound to this statement.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        // A null messageId leaves _id as NULL, so SQLite assigns the next rowid. A set value is
        // used as given.
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
 
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(2, appId);
        }
 
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            // Integer values are widened to long for binding; for example, typeId 3 is bound as 3L
            // at position 3.
            stmt.bindLong(3, typeId);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            // Null strings are left unbound and stored as NULL, not as an empty string.
            stmt.bindString(4, subject);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(8, sendTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgEntity entity) {
        // Mirrors the DatabaseStatement overload position for position. Changing one without the
        // other would make rows differ depending on which statement type writes them.
        stmt.clearBindings();
 
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
 
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(2, appId);
        }
 
        Integer typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindLong(3, typeId);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(8, sendTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's start offset. NULL maps to null so that an
        // unsaved key is not mistaken for 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgEntity readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first because getLong and getInt return primitives,
        // which cannot carry NULL. Without the check, an absent value would come back as a
        // real-looking number.
        MsgEntity entity = new MsgEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // typeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // sendTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgEntity entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null where
        // the row holds NULL.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSendTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(MsgEntity entity, long rowId) {
        // Copies the database-assigned row id into messageId so that the entity can then be
        // updated or deleted by key.
        entity.setMessageId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgEntity entity) {
        if (entity != null) {
            // A null entity gives a null key.
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgEntity entity) {
        // True only once messageId has a value, either set by the caller or written back after
        // insert.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing MSG_ENTITY rows in place.
        return true;
    }

}
