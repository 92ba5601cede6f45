/*
 * Maps EmailId objects to the EMAIL_ID SQLite table for greenDAO. createTable and dropTable manage
 * the schema. The two bindValues overloads write an entity's fields into a prepared statement in
 * column order, and the two readEntity methods build or refill an entity from a cursor row. Column
 * positions are shared by the Properties ordinals, the CREATE TABLE column order, the bind indices
 * (ordinal plus one) and the cursor offsets, so all four must change together. The nullable id
 * maps to _id, and after an insert the assigned row id is copied back into the entity.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.ui.email.entity.EmailId;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMAIL_ID".
 */
public class EmailIdDao extends AbstractDao<EmailId, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out rather than using this
     * constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "EMAIL_ID";

    /**
     * Properties of entity EmailId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for cursor offsets. Id is the only
         * property flagged as primary key, and it maps to the _id column rather than an ID column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Folder = new Property(2, String.class, "folder", false, "FOLDER");
        /**
         * Read, Reply, Star and Forward are primitive booleans stored as INTEGER NOT NULL, 1 for
         * true and 0 for false.
         */
        public final static Property Read = new Property(3, boolean.class, "read", false, "READ");
        public final static Property Reply = new Property(4, boolean.class, "reply", false, "REPLY");
        public final static Property Star = new Property(5, boolean.class, "star", false, "STAR");
        public final static Property Forward = new Property(6, boolean.class, "forward", false, "FORWARD");
    }


    public EmailIdDao(DaoConfig config) {
        super(config);
    }

    public EmailIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, _id INTEGER PRIMARY KEY is an alias of the rowid, so inserting it as NULL
        // lets SQLite assign the next key.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_ID\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"UID\" INTEGER NOT NULL," + // 1: uid
                "\"FOLDER\" TEXT," + // 2: folder
                "\"READ\" INTEGER NOT NULL," + // 3: read
                "\"REPLY\" INTEGER NOT NULL," + // 4: reply
                "\"STAR\" INTEGER NOT NULL," + // 5: star
                "\"FORWARD\" INTEGER NOT NULL);"); // 6: forward
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_ID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailId entity) {
        // A prepared statement can be reused across entities, so bindings are cleared first;
        // otherwise a field skipped below as null would keep the previous entity's value instead
        // of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so it binds as NULL and the database picks the key.
        // Bind positions are 1-based, one more than the property ordinal.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(3, folder);
        }
        // Booleans become 1L or 0L to fit the NOT NULL INTEGER columns; uid is a primitive and is
        // always bound.
        stmt.bindLong(4, entity.isRead() ? 1L: 0L);
        stmt.bindLong(5, entity.isReply() ? 1L: 0L);
        stmt.bindLong(6, entity.isStar() ? 1L: 0L);
        stmt.bindLong(7, entity.isForward() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailId entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement. The two must
        // stay identical position for position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(3, folder);
        }
        stmt.bindLong(4, entity.isRead() ? 1L: 0L);
        stmt.bindLong(5, entity.isReply() ? 1L: 0L);
        stmt.bindLong(6, entity.isStar() ? 1L: 0L);
        stmt.bindLong(7, entity.isForward() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key sits at
        // offset + 0. A NULL key returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EmailId readEntity(Cursor cursor, int offset) {
        // Any non-zero stored flag reads as true: READ 1 gives read true, and 0 gives false. uid
        // is read without a null check because its column is NOT NULL.
        EmailId entity = new EmailId( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folder
            cursor.getShort(offset + 3) != 0, // read
            cursor.getShort(offset + 4) != 0, // reply
            cursor.getShort(offset + 5) != 0, // star
            cursor.getShort(offset + 6) != 0 // forward
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmailId entity, int offset) {
        // Refills an existing instance using the same offsets and conversions as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setFolder(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRead(cursor.getShort(offset + 3) != 0);
        entity.setReply(cursor.getShort(offset + 4) != 0);
        entity.setStar(cursor.getShort(offset + 5) != 0);
        entity.setForward(cursor.getShort(offset + 6) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(EmailId entity, long rowId) {
        // rowId is the key the database assigned on insert. Writing it back means a later update
        // or delete of this entity targets the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EmailId entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EmailId entity) {
        // An entity whose id is still null has not been given a key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to an existing row with an update.
        return true;
    }

}
