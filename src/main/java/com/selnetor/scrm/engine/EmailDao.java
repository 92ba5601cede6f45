/*
 * Maps Email objects to rows of the EMAIL table for greenDAO's AbstractDao, which calls these
 * methods when it writes, loads or refreshes entities. createTable and dropTable issue the DDL,
 * the two bindValues overloads copy the entity's 23 fields into statement positions 1 to 23, and
 * the two readEntity methods copy columns offset through offset plus 22 back into an Email, so
 * these orderings must match. mailUid, stored in _id, is the Long key the DAO reports: readKey,
 * getKey and updateKeyAfterInsert all yield it, while the table's own primary key pairs it with
 * FOLDER. hasKey is the one key method that only throws.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.ui.email.entity.Email;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMAIL".
 */
public class EmailDao extends AbstractDao<Email, Long> {

    /**
     * Matches the quoted name used in createTable and dropTable; the three must change together.
     */
    public static final String TABLENAME = "EMAIL";

    /**
     * Properties of entity Email.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order in createTable, the bind positions (ordinal plus one) and
         * the cursor offsets. The key MailUid sits at ordinal 6, not 0, so it binds at
         * position 7 and readKey reads offset + 6. Reordering these entries means updating all of
         * those places.
         */
        public final static Property Date = new Property(0, long.class, "date", false, "DATE");
        /**
         * Nullable String properties such as this one map to TEXT columns with no constraint; a
         * null field is stored as SQL NULL and read back as null.
         */
        public final static Property Subject = new Property(1, String.class, "subject", false, "SUBJECT");
        public final static Property MessageId = new Property(2, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property ToAddress = new Property(3, String.class, "toAddress", false, "TO_ADDRESS");
        public final static Property FromAddress = new Property(4, String.class, "fromAddress", false, "FROM_ADDRESS");
        public final static Property SenderAddress = new Property(5, String.class, "senderAddress", false, "SENDER_ADDRESS");
        /**
         * This is the key (fourth argument true), stored in column _id; the table keys a row by
         * folder and _id, since uids are numbered per folder. Because it is a primitive long,
         * every entity carries a key value, including 0.
         */
        public final static Property MailUid = new Property(6, long.class, "mailUid", true, "_id");
        /**
         * to and from are separate columns from toAddress and fromAddress; each of the four is
         * bound and read on its own, at positions 8, 9, 4 and 5 and offsets 7, 8, 3 and 4.
         */
        public final static Property To = new Property(7, String.class, "to", false, "TO");
        public final static Property From = new Property(8, String.class, "from", false, "FROM");
        public final static Property ReplyTo = new Property(9, String.class, "replyTo", false, "REPLY_TO");
        public final static Property Sender = new Property(10, String.class, "sender", false, "SENDER");
        public final static Property Cc = new Property(11, String.class, "cc", false, "CC");
        public final static Property Bcc = new Property(12, String.class, "bcc", false, "BCC");
        /**
         * hasAttach is a primitive int on a NOT NULL column, so it is always bound at position 14
         * and read with getInt without an isNull check.
         */
        public final static Property HasAttach = new Property(13, int.class, "hasAttach", false, "HAS_ATTACH");
        /**
         * folder is a nullable String although its column is part of the primary key; SQLite
         * allows NULL in such a column of an ordinary table and treats each NULL as distinct, so
         * rows with a null folder do not conflict with one another on _id.
         */
        public final static Property Folder = new Property(14, String.class, "folder", false, "FOLDER");
        public final static Property FolderName = new Property(15, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property FolderType = new Property(16, String.class, "folderType", false, "FOLDER_TYPE");
        public final static Property FilePath = new Property(17, String.class, "filePath", false, "FILE_PATH");
        public final static Property Content = new Property(18, String.class, "content", false, "CONTENT");
        public final static Property Summary = new Property(19, String.class, "summary", false, "SUMMARY");
        public final static Property Attach = new Property(20, String.class, "attach", false, "ATTACH");
        public final static Property DetailId = new Property(21, String.class, "detailId", false, "DETAIL_ID");
        public final static Property EmailSendId = new Property(22, String.class, "emailSendId", false, "EMAIL_SEND_ID");
    }


    /**
     * Both constructors only pass the config, holding column and key metadata, to AbstractDao.
     */
    public EmailDao(DaoConfig config) {
        super(config);
    }

    public EmailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns creation into a no-op on an existing table; false makes it fail
        // there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is double-quoted, because FROM would not parse as a bare column name.
        // The primary key is FOLDER and _id, so the same uid in two folders is two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EMAIL\" (" +
                "\"DATE\" INTEGER NOT NULL ," + // 0: date
                "\"SUBJECT\" TEXT," + // 1: subject
                "\"MESSAGE_ID\" TEXT," + // 2: messageId
                "\"TO_ADDRESS\" TEXT," + // 3: toAddress
                "\"FROM_ADDRESS\" TEXT," + // 4: fromAddress
                "\"SENDER_ADDRESS\" TEXT," + // 5: senderAddress
                "\"_id\" INTEGER NOT NULL ," + // 6: mailUid
                "\"TO\" TEXT," + // 7: to
                "\"FROM\" TEXT," + // 8: from
                "\"REPLY_TO\" TEXT," + // 9: replyTo
                "\"SENDER\" TEXT," + // 10: sender
                "\"CC\" TEXT," + // 11: cc
                "\"BCC\" TEXT," + // 12: bcc
                "\"HAS_ATTACH\" INTEGER NOT NULL ," + // 13: hasAttach
                "\"FOLDER\" TEXT," + // 14: folder
                "\"FOLDER_NAME\" TEXT," + // 15: folderName
                "\"FOLDER_TYPE\" TEXT," + // 16: folderType
                "\"FILE_PATH\" TEXT," + // 17: filePath
                "\"CONTENT\" TEXT," + // 18: content
                "\"SUMMARY\" TEXT," + // 19: summary
                "\"ATTACH\" TEXT," + // 20: attach
                "\"DETAIL_ID\" TEXT," + // 21: detailId
                "\"EMAIL_SEND_ID\" TEXT," + // 22: emailSendId
                "PRIMARY KEY (\"FOLDER\", \"_id\"));");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Email entity) {
        // Cleared first so that each skipped null field is left as NULL rather than keeping the
        // previous entity's value in a reused statement.
        stmt.clearBindings();
        // date is primitive and its column NOT NULL, so it is bound unconditionally at position 1.
        stmt.bindLong(1, entity.getDate());

        // Each String field below binds at its ordinal plus one only when non-null, e.g. subject,
        // ordinal 1, at position 2.
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }

        String toAddress = entity.getToAddress();
        if (toAddress != null) {
            stmt.bindString(4, toAddress);
        }

        String fromAddress = entity.getFromAddress();
        if (fromAddress != null) {
            stmt.bindString(5, fromAddress);
        }

        String senderAddress = entity.getSenderAddress();
        if (senderAddress != null) {
            stmt.bindString(6, senderAddress);
        }
        // mailUid is always bound, even when it is 0, and a plain INSERT that repeats an existing
        // folder and mailUid violates the primary key.
        stmt.bindLong(7, entity.getMailUid());

        // Binding resumes at position 8, one past the key, with to, then from at 9.
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(8, to);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(9, from);
        }

        String replyTo = entity.getReplyTo();
        if (replyTo != null) {
            stmt.bindString(10, replyTo);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(11, sender);
        }

        String cc = entity.getCc();
        if (cc != null) {
            stmt.bindString(12, cc);
        }

        String bcc = entity.getBcc();
        if (bcc != null) {
            stmt.bindString(13, bcc);
        }
        // hasAttach binds unconditionally, matching its NOT NULL column.
        stmt.bindLong(14, entity.getHasAttach());

        // A null folder leaves position 15 unbound, so the row's key pair is stored as NULL
        // together with the mailUid.
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(15, folder);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(16, folderName);
        }

        String folderType = entity.getFolderType();
        if (folderType != null) {
            stmt.bindString(17, folderType);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(18, filePath);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(19, content);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(20, summary);
        }

        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(21, attach);
        }

        String detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindString(22, detailId);
        }

        // emailSendId at position 23 is the last of the 23 positions, one per column in
        // createTable order.
        String emailSendId = entity.getEmailSendId();
        if (emailSendId != null) {
            stmt.bindString(23, emailSendId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Email entity) {
        // Mirror of the DatabaseStatement overload for the Android SQLiteStatement; the two must
        // bind identical positions, since a change to only one would store columns shifted on that
        // path.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDate());

        // Each nullable field here is skipped when null exactly as in the other overload, relying
        // on clearBindings above to store NULL.
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(2, subject);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }

        String toAddress = entity.getToAddress();
        if (toAddress != null) {
            stmt.bindString(4, toAddress);
        }

        String fromAddress = entity.getFromAddress();
        if (fromAddress != null) {
            stmt.bindString(5, fromAddress);
        }

        String senderAddress = entity.getSenderAddress();
        if (senderAddress != null) {
            stmt.bindString(6, senderAddress);
        }
        stmt.bindLong(7, entity.getMailUid());

        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(8, to);
        }

        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(9, from);
        }

        String replyTo = entity.getReplyTo();
        if (replyTo != null) {
            stmt.bindString(10, replyTo);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(11, sender);
        }

        String cc = entity.getCc();
        if (cc != null) {
            stmt.bindString(12, cc);
        }

        String bcc = entity.getBcc();
        if (bcc != null) {
            stmt.bindString(13, bcc);
        }
        stmt.bindLong(14, entity.getHasAttach());

        // folder binds at 15 as in the other overload, so a null folder again stores the row with
        // a NULL half of its key.
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(15, folder);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(16, folderName);
        }

        String folderType = entity.getFolderType();
        if (folderType != null) {
            stmt.bindString(17, folderType);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(18, filePath);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(19, content);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(20, summary);
        }

        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(21, attach);
        }

        String detailId = entity.getDetailId();
        if (detailId != null) {
            stmt.bindString(22, detailId);
        }

        String emailSendId = entity.getEmailSendId();
        if (emailSendId != null) {
            stmt.bindString(23, emailSendId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The _id column is NOT NULL, so no isNull check is made and the boxed value is not null
        // for a stored row; it is the key AbstractDao associates with the entity read from the
        // same row, for example in its identity scope.
        return cursor.getLong(offset + 6);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Email readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row and each index adds
        // it, so with offset 3 the date is read from column 3, mailUid from column 9 and
        // emailSendId from column 25. The columns of the primitive fields date, mailUid and
        // hasAttach are read directly; every other one is checked with isNull so SQL NULL becomes
        // Java null.
        Email entity = new Email(
                cursor.getLong(offset + 0), // date
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subject
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toAddress
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromAddress
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderAddress
                cursor.getLong(offset + 6), // mailUid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // to
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // from
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // replyTo
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sender
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cc
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bcc
                cursor.getInt(offset + 13), // hasAttach
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // folder
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // folderName
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // folderType
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // filePath
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // content
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // summary
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // attach
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // detailId
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // emailSendId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Email entity, int offset) {
        // Refills an existing instance in place, all 23 fields including mailUid, from the same
        // column layout as the constructing overload.
        entity.setDate(cursor.getLong(offset + 0));
        entity.setSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSenderAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The key is overwritten too, so after the call the instance carries whatever _id the row
        // holds.
        entity.setMailUid(cursor.getLong(offset + 6));
        entity.setTo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFrom(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReplyTo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSender(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBcc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHasAttach(cursor.getInt(offset + 13));
        entity.setFolder(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFolderName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFolderType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFilePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSummary(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAttach(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDetailId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // emailSendId comes from offset plus 22, the last column, so a cursor passed here must
        // hold at least offset plus 23 columns.
        entity.setEmailSendId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Email entity, long rowId) {
        // _id is not the rowid, so the entity keeps its mailUid as the key.
        return entity.getMailUid();
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Email entity) {
        // A null entity yields a null key; any other yields its boxed mailUid, which cannot be
        // null because the field is primitive.
        if (entity != null) {
            return entity.getMailUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Email entity) {
        // Every call throws UnsupportedOperationException, so any AbstractDao operation that asks
        // hasKey fails on this DAO and callers have to choose insert, insertOrReplace or update
        // themselves.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
