/*
 * Maps EmailContact objects to rows of the EMAIL_CONTACT table for greenDAO's AbstractDao.
 * createTable and dropTable issue the DDL. The two bindValues overloads write an entity's thirteen
 * fields into statement positions 1 to 13, and the readEntity pair reads them back from cursor
 * columns offset through offset plus 12, so the Properties ordinals, the column list, the bind
 * positions and the cursor offsets must stay in the same order. The DAO is declared with a Void
 * key: readKey, getKey and updateKeyAfterInsert return null and hasKey returns false, so rows
 * carry no key that AbstractDao can track.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.ui.email.entity.EmailContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMAIL_CONTACT".
 */
public class EmailContactDao extends AbstractDao<EmailContact, Void> {

    /**
     * Matches the quoted table name written into createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "EMAIL_CONTACT";

    /**
     * Properties of entity EmailContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is not marked as the key (fourth argument false), and its column is a plain nullable
         * INTEGER, so SQLite enforces no uniqueness on it and several rows may share one id or
         * have none.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        /**
         * Primitive-typed properties such as this one, companyId, updateTime, dataId and dataType
         * map to NOT NULL columns and are bound and read without a null check.
         */
        public final static Property MemberId = new Property(1, long.class, "memberId", false, "MEMBER_ID");
        public final static Property CompanyId = new Property(2, long.class, "companyId", false, "COMPANY_ID");
        public final static Property MemberName = new Property(3, String.class, "memberName", false, "MEMBER_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DataId = new Property(6, long.class, "dataId", false, "DATA_ID");
        public final static Property DataType = new Property(7, int.class, "dataType", false, "DATA_TYPE");
        public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public final static Property NameInitial = new Property(9, String.class, "nameInitial", false, "NAME_INITIAL");
        public final static Property NameInitialAll = new Property(10, String.class, "nameInitialAll", false, "NAME_INITIAL_ALL");
        public final static Property NameQuanpin = new Property(11, String.class, "nameQuanpin", false, "NAME_QUANPIN");
        /**
         * Type is a boxed Integer, unlike the primitive dataType, so it can be null; null is
         * stored as SQL NULL and read back as null.
         */
        public final static Property Type = new Property(12, Integer.class, "type", false, "TYPE");
    }


    /**
     * Both constructors only hand the config, which carries the table's column and key metadata,
     * to AbstractDao.
     */
    public EmailContactDao(DaoConfig config) {
        super(config);
    }

    public EmailContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false it fails in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No PRIMARY KEY clause is declared, so rows are told apart only by SQLite's implicit
        // rowid, which this DAO never reads, and inserting the same contact twice yields two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL_CONTACT\" (" +
                "\"ID\" INTEGER," + // 0: id
                "\"MEMBER_ID\" INTEGER NOT NULL ," + // 1: memberId
                "\"COMPANY_ID\" INTEGER NOT NULL ," + // 2: companyId
                "\"MEMBER_NAME\" TEXT," + // 3: memberName
                "\"EMAIL\" TEXT," + // 4: email
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: updateTime
                "\"DATA_ID\" INTEGER NOT NULL ," + // 6: dataId
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 7: dataType
                "\"AVATAR\" TEXT," + // 8: avatar
                "\"NAME_INITIAL\" TEXT," + // 9: nameInitial
                "\"NAME_INITIAL_ALL\" TEXT," + // 10: nameInitialAll
                "\"NAME_QUANPIN\" TEXT," + // 11: nameQuanpin
                "\"TYPE\" INTEGER);"); // 12: type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmailContact entity) {
        // Clearing first matters because a null field skips its bind call, and without the clear
        // that position would keep the value bound for the previous entity instead of NULL.
        stmt.clearBindings();

        // A null id leaves position 1 unbound, so the ID column is stored as NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions are ordinal plus one: memberId, ordinal 1, binds at 2 and companyId at 3.
        stmt.bindLong(2, entity.getMemberId());
        stmt.bindLong(3, entity.getCompanyId());

        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(4, memberName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getDataId());
        stmt.bindLong(8, entity.getDataType());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }

        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(10, nameInitial);
        }

        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(11, nameInitialAll);
        }

        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(12, nameQuanpin);
        }

        // type is unboxed into bindLong only when non-null, so a null Integer never reaches the
        // unboxing call.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmailContact entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement; both
        // must keep identical positions, or writes through one path would store columns shifted.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMemberId());
        stmt.bindLong(3, entity.getCompanyId());

        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(4, memberName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getDataId());
        stmt.bindLong(8, entity.getDataType());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }

        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(10, nameInitial);
        }

        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(11, nameInitialAll);
        }

        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(12, nameQuanpin);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, nothing is read from the cursor for a key.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public EmailContact readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row and every index adds
        // it, so with offset 5 the id comes from column 5 and type from column 17. Nullable
        // columns are checked with isNull first so they come back as null, while the NOT NULL ones
        // are read directly.
        EmailContact entity = new EmailContact(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // memberId
                cursor.getLong(offset + 2), // companyId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // memberName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
                cursor.getLong(offset + 5), // updateTime
                cursor.getLong(offset + 6), // dataId
                cursor.getInt(offset + 7), // dataType
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatar
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nameInitial
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nameInitialAll
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nameQuanpin
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // type
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EmailContact entity, int offset) {
        // Overwrites every field of an existing instance with the row at offset, id included,
        // using the same column order as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMemberId(cursor.getLong(offset + 1));
        entity.setCompanyId(cursor.getLong(offset + 2));
        entity.setMemberName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
        entity.setDataId(cursor.getLong(offset + 6));
        entity.setDataType(cursor.getInt(offset + 7));
        entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNameInitial(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNameInitialAll(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNameQuanpin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(EmailContact entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(EmailContact entity) {
        // Always null for any entity, since the DAO has no key type.
        return null;
    }

    @Override
    public boolean hasKey(EmailContact entity) {
        // Always false, so AbstractDao sees no entity as already keyed.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
