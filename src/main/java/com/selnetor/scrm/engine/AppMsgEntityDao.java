/*
 * Maps AppMsgEntity objects to rows of the APP_MSG_ENTITY SQLite table through greenDAO's
 * AbstractDao. It creates and drops the table, binds an entity's seventeen fields into statements,
 * and rebuilds entities from cursor rows. One column order ties all of this together: Property
 * ordinal n is column n of the CREATE statement, bind index n+1, and cursor column offset+n. appId
 * is the Long key, stored in _id, and an insert writes the new row id back into it. The ten object
 * fields may be null and are then left unbound or read back as null. The seven int and boolean
 * fields are always written.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.AppMsgEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_MSG_ENTITY".
 */
public class AppMsgEntityDao extends AbstractDao<AppMsgEntity, Long> {

    /**
     * Table name shared by queries and the create and drop statements below.
     */
    public static final String TABLENAME = "APP_MSG_ENTITY";

    /**
     * Properties of entity AppMsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the field's ordinal, and the fourth (true only here) marks the
         * primary key. The last argument is the column name: "_id" for the key and upper-case
         * names for the rest.
         */
        public final static Property AppId = new Property(0, Long.class, "appId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * The date is kept as TEXT, unlike lastUpdateTime, which is an INTEGER.
         */
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property NotReadNum = new Property(4, Long.class, "notReadNum", false, "NOT_READ_NUM");
        public final static Property LastUpdateTime = new Property(5, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property SessionId = new Property(6, String.class, "sessionId", false, "SESSION_ID");
        /**
         * Primitive int fields such as this one map to INTEGER NOT NULL columns, so they are never
         * null in the table.
         */
        public final static Property SessionType = new Property(7, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property LastMessageType = new Property(8, int.class, "lastMessageType", false, "LAST_MESSAGE_TYPE");
        public final static Property TeamType = new Property(9, int.class, "teamType", false, "TEAM_TYPE");
        /**
         * Boolean fields are stored as INTEGER NOT NULL, holding 1 or 0.
         */
        public final static Property AtTop = new Property(10, boolean.class, "atTop", false, "AT_TOP");
        public final static Property AvoidNotify = new Property(11, boolean.class, "avoidNotify", false, "AVOID_NOTIFY");
        public final static Property Head = new Property(12, String.class, "head", false, "HEAD");
        public final static Property OnLine = new Property(13, boolean.class, "onLine", false, "ON_LINE");
        public final static Property FromId = new Property(14, String.class, "fromId", false, "FROM_ID");
        public final static Property NotificationType = new Property(15, int.class, "notificationType", false, "NOTIFICATION_TYPE");
        public final static Property Members = new Property(16, String.class, "members", false, "MEMBERS");
    }


    public AppMsgEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-aware constructor; the other one takes only the config.
     */
    public AppMsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this again on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the bind indexes. In SQLite, "_id"
        // INTEGER PRIMARY KEY aliases the rowid, so an insert with a null _id gets a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_MSG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: appId
                "\"NAME\" TEXT," + // 1: name
                "\"CONTENT\" TEXT," + // 2: content
                "\"DATE\" TEXT," + // 3: date
                "\"NOT_READ_NUM\" INTEGER," + // 4: notReadNum
                "\"LAST_UPDATE_TIME\" INTEGER," + // 5: lastUpdateTime
                "\"SESSION_ID\" TEXT," + // 6: sessionId
                "\"SESSION_TYPE\" INTEGER NOT NULL," + // 7: sessionType
                "\"LAST_MESSAGE_TYPE\" INTEGER NOT NULL," + // 8: lastMessageType
                "\"TEAM_TYPE\" INTEGER NOT NULL," + // 9: teamType
                "\"AT_TOP\" INTEGER NOT NULL," + // 10: atTop
                "\"AVOID_NOTIFY\" INTEGER NOT NULL," + // 11: avoidNotify
                "\"HEAD\" TEXT," + // 12: head
                "\"ON_LINE\" INTEGER NOT NULL," + // 13: onLine
                "\"FROM_ID\" TEXT," + // 14: fromId
                "\"NOTIFICATION_TYPE\" INTEGER NOT NULL," + // 15: notificationType
                "\"MEMBERS\" TEXT);"); // 16: members
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_MSG_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * This overload serves greenDAO's Database statements, and the next one serves Android's
     * SQLiteStatement. Both must bind the same index for each field.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppMsgEntity entity) {
        // Every parameter is reset to NULL first, so a field that is null on this entity is
        // written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // Index 1 is the key. It stays NULL when appId is null, so SQLite assigns an id on insert.
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(1, appId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Long notReadNum = entity.getNotReadNum();
        if (notReadNum != null) {
            stmt.bindLong(5, notReadNum);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(6, lastUpdateTime);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(8, entity.getSessionType());
        stmt.bindLong(9, entity.getLastMessageType());
        stmt.bindLong(10, entity.getTeamType());
        // Booleans are bound as 1 for true and 0 for false.
        stmt.bindLong(11, entity.getAtTop() ? 1L: 0L);
        stmt.bindLong(12, entity.getAvoidNotify() ? 1L: 0L);
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(13, head);
        }
        stmt.bindLong(14, entity.getOnLine() ? 1L: 0L);
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(15, fromId);
        }
        // notificationType goes to index 16; members is the last parameter, at index 17.
        stmt.bindLong(16, entity.getNotificationType());
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(17, members);
        }
    }

    /**
     * Mirrors the Database overload field for field. A column added to one must be added to the
     * other at the same index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppMsgEntity entity) {
        stmt.clearBindings();
 
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(1, appId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        Long notReadNum = entity.getNotReadNum();
        if (notReadNum != null) {
            stmt.bindLong(5, notReadNum);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(6, lastUpdateTime);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
        stmt.bindLong(8, entity.getSessionType());
        stmt.bindLong(9, entity.getLastMessageType());
        stmt.bindLong(10, entity.getTeamType());
        stmt.bindLong(11, entity.getAtTop() ? 1L: 0L);
        stmt.bindLong(12, entity.getAvoidNotify() ? 1L: 0L);
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(13, head);
        }
        stmt.bindLong(14, entity.getOnLine() ? 1L: 0L);
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(15, fromId);
        }
        stmt.bindLong(16, entity.getNotificationType());
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(17, members);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. With offset 3, appId is
        // read from column 3 and members from column 19.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppMsgEntity readEntity(Cursor cursor, int offset) {
        // Argument order must match AppMsgEntity's constructor. isNull checks turn SQL NULL into
        // Java null for the object fields, while primitive columns are read directly.
        AppMsgEntity entity = new AppMsgEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // appId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // notReadNum
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastUpdateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sessionId
            cursor.getInt(offset + 7), // sessionType
            cursor.getInt(offset + 8), // lastMessageType
            cursor.getInt(offset + 9), // teamType
            cursor.getShort(offset + 10) != 0, // atTop
            cursor.getShort(offset + 11) != 0, // avoidNotify
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // head
            cursor.getShort(offset + 13) != 0, // onLine
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fromId
            cursor.getInt(offset + 15), // notificationType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // members
        );
        return entity;
    }

    /**
     * Fills an existing entity in place instead of constructing one, reading the same columns at
     * the same offsets.
     */
    @Override
    public void readEntity(Cursor cursor, AppMsgEntity entity, int offset) {
        entity.setAppId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotReadNum(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLastUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSessionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSessionType(cursor.getInt(offset + 7));
        entity.setLastMessageType(cursor.getInt(offset + 8));
        entity.setTeamType(cursor.getInt(offset + 9));
        // Any nonzero stored value reads as true.
        entity.setAtTop(cursor.getShort(offset + 10) != 0);
        entity.setAvoidNotify(cursor.getShort(offset + 11) != 0);
        entity.setHead(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOnLine(cursor.getShort(offset + 13) != 0);
        entity.setFromId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNotificationType(cursor.getInt(offset + 15));
        entity.setMembers(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }

    @Override
    protected final Long updateKeyAfterInsert(AppMsgEntity entity, long rowId) {
        // After an insert, the rowid SQLite assigned is written into appId and returned as the
        // key, so the entity now carries its row's id.
        entity.setAppId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppMsgEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getAppId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppMsgEntity entity) {
        // False while appId is still null, as for an entity not yet inserted. Unlike getKey, the
        // entity itself must not be null.
        return entity.getAppId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
