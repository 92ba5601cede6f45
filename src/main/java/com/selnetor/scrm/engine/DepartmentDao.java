/*
 * Maps Department objects to rows of the DEPARTMENT table and back, through greenDAO's AbstractDao
 * with a Long key stored in the _id column. Properties fixes fifteen columns by ordinal. That
 * ordinal is the cursor offset used by readEntity, and the ordinal plus one is the parameter index
 * used by bindValues, so these lists and the CREATE statement must stay in the same order.
 * createTable and dropTable manage the schema, and the two bindValues overloads fill insert and
 * update statements. readKey, getKey, hasKey and updateKeyAfterInsert let the base class track
 * each row's identity.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.Department;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEPARTMENT".
 */
public class DepartmentDao extends AbstractDao<Department, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DEPARTMENT";

    /**
     * Properties of entity Department.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Only DepartmentId is flagged as the key, and it maps to _id rather than to
         * a DEPARTMENT_ID column. Queries built from these constants use the column names shown;
         * for example, DepartmentName refers to DEPARTMENT_NAME.
         */
        public final static Property DepartmentId = new Property(0, Long.class, "departmentId", true, "_id");
        public final static Property DepartmentPid = new Property(1, Long.class, "departmentPid", false, "DEPARTMENT_PID");
        public final static Property DepartmentName = new Property(2, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property DepartmentLeaderId = new Property(3, Long.class, "departmentLeaderId", false, "DEPARTMENT_LEADER_ID");
        public final static Property DeepLevel = new Property(4, Integer.class, "deepLevel", false, "DEEP_LEVEL");
        public final static Property DepartmentOrder = new Property(5, Long.class, "departmentOrder", false, "DEPARTMENT_ORDER");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property CreateTimeDate = new Property(8, String.class, "createTimeDate", false, "CREATE_TIME_DATE");
        public final static Property DepartmentMemberNumber = new Property(9, Integer.class, "departmentMemberNumber", false, "DEPARTMENT_MEMBER_NUMBER");
        public final static Property LastUpdateTime = new Property(10, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property Sort = new Property(11, Integer.class, "sort", false, "SORT");
        public final static Property NameQuanpin = new Property(12, String.class, "nameQuanpin", false, "NAME_QUANPIN");
        public final static Property NameInitial = new Property(13, String.class, "nameInitial", false, "NAME_INITIAL");
        public final static Property NameInitialAll = new Property(14, String.class, "nameInitialAll", false, "NAME_INITIAL_ALL");
    }


    /**
     * Constructor without a session, for use apart from DaoSession. DaoSession calls the
     * two-argument form below.
     */
    public DepartmentDao(DaoConfig config) {
        super(config);
    }

    public DepartmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database
        // that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it the rowid itself. The other
        // fourteen columns carry no constraints and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: departmentId
                "\"DEPARTMENT_PID\" INTEGER," + // 1: departmentPid
                "\"DEPARTMENT_NAME\" TEXT," + // 2: departmentName
                "\"DEPARTMENT_LEADER_ID\" INTEGER," + // 3: departmentLeaderId
                "\"DEEP_LEVEL\" INTEGER," + // 4: deepLevel
                "\"DEPARTMENT_ORDER\" INTEGER," + // 5: departmentOrder
                "\"STATUS\" INTEGER," + // 6: status
                "\"CREATE_TIME\" INTEGER," + // 7: createTime
                "\"CREATE_TIME_DATE\" TEXT," + // 8: createTimeDate
                "\"DEPARTMENT_MEMBER_NUMBER\" INTEGER," + // 9: departmentMemberNumber
                "\"LAST_UPDATE_TIME\" TEXT," + // 10: lastUpdateTime
                "\"SORT\" INTEGER," + // 11: sort
                "\"NAME_QUANPIN\" TEXT," + // 12: nameQuanpin
                "\"NAME_INITIAL\" TEXT," + // 13: nameInitial
                "\"NAME_INITIAL_ALL\" TEXT);"); // 14: nameInitialAll
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op; with false, the
        // statement fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT\"";
        db.execSQL(sql);
    }

    /**
     * Fills insert and update statements from an entity in column order. This overload takes
     * greenDAO's DatabaseStatement wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Department entity) {
        // Clearing first matters because the statement is reused. A null field is simply left
        // unbound below and so is written as NULL; without the clear, it would keep the value
        // bound for the previous entity.
        stmt.clearBindings();

        // Parameter indexes are one-based and equal the property ordinal plus one: departmentId at
        // ordinal 0 binds to 1, and nameInitialAll at ordinal 14 binds to 15. A null departmentId
        // leaves _id unbound, so SQLite picks the key on insert.
        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindLong(1, departmentId);
        }

        Long departmentPid = entity.getDepartmentPid();
        if (departmentPid != null) {
            stmt.bindLong(2, departmentPid);
        }

        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(3, departmentName);
        }

        Long departmentLeaderId = entity.getDepartmentLeaderId();
        if (departmentLeaderId != null) {
            stmt.bindLong(4, departmentLeaderId);
        }

        // Integer fields are widened to long for bindLong. readEntity reads them back with getInt.
        Integer deepLevel = entity.getDeepLevel();
        if (deepLevel != null) {
            stmt.bindLong(5, deepLevel);
        }

        Long departmentOrder = entity.getDepartmentOrder();
        if (departmentOrder != null) {
            stmt.bindLong(6, departmentOrder);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }

        String createTimeDate = entity.getCreateTimeDate();
        if (createTimeDate != null) {
            stmt.bindString(9, createTimeDate);
        }

        Integer departmentMemberNumber = entity.getDepartmentMemberNumber();
        if (departmentMemberNumber != null) {
            stmt.bindLong(10, departmentMemberNumber);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(11, lastUpdateTime);
        }

        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(12, sort);
        }

        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(13, nameQuanpin);
        }

        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(14, nameInitial);
        }

        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(15, nameInitialAll);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload above, but for a raw Android
     * SQLiteStatement. A change to one must be copied to the other, or the two paths write
     * different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Department entity) {
        stmt.clearBindings();

        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindLong(1, departmentId);
        }

        Long departmentPid = entity.getDepartmentPid();
        if (departmentPid != null) {
            stmt.bindLong(2, departmentPid);
        }

        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(3, departmentName);
        }

        Long departmentLeaderId = entity.getDepartmentLeaderId();
        if (departmentLeaderId != null) {
            stmt.bindLong(4, departmentLeaderId);
        }

        Integer deepLevel = entity.getDeepLevel();
        if (deepLevel != null) {
            stmt.bindLong(5, deepLevel);
        }

        Long departmentOrder = entity.getDepartmentOrder();
        if (departmentOrder != null) {
            stmt.bindLong(6, departmentOrder);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }

        String createTimeDate = entity.getCreateTimeDate();
        if (createTimeDate != null) {
            stmt.bindString(9, createTimeDate);
        }

        Integer departmentMemberNumber = entity.getDepartmentMemberNumber();
        if (departmentMemberNumber != null) {
            stmt.bindLong(10, departmentMemberNumber);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(11, lastUpdateTime);
        }

        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(12, sort);
        }

        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(13, nameQuanpin);
        }

        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(14, nameInitial);
        }

        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(15, nameInitialAll);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it sits at offset itself. A NULL _id
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Department from fifteen consecutive cursor columns starting at offset, so the
     * same layout can be read when this table's columns do not start at column 0. For example,
     * with offset 3, departmentId comes from column 3 and nameInitialAll from column 17. Each
     * column is checked with isNull first, so a NULL column becomes a null field rather than a
     * number or an empty value.
     */
    @Override
    public Department readEntity(Cursor cursor, int offset) {
        Department entity = new Department(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // departmentId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // departmentPid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // departmentName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // departmentLeaderId
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // deepLevel
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // departmentOrder
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createTimeDate
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // departmentMemberNumber
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastUpdateTime
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // sort
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nameQuanpin
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nameInitial
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // nameInitialAll
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object from the same column layout, including the key,
     * so the object ends up matching the row.
     */
    @Override
    public void readEntity(Cursor cursor, Department entity, int offset) {
        entity.setDepartmentId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDepartmentPid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDepartmentName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartmentLeaderId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeepLevel(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDepartmentOrder(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreateTimeDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDepartmentMemberNumber(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLastUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSort(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setNameQuanpin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNameInitial(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNameInitialAll(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * After an insert, the row id is copied into departmentId. Because _id is INTEGER PRIMARY KEY,
     * the row id and the key are the same value: an entity inserted with a null departmentId that
     * lands in row 42 gets departmentId 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Department entity, long rowId) {
        entity.setDepartmentId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(Department entity) {
        if (entity != null) {
            return entity.getDepartmentId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this has no null check, so a null entity throws NullPointerException. An
     * entity whose departmentId is still null counts as having no key.
     */
    @Override
    public boolean hasKey(Department entity) {
        return entity.getDepartmentId() != null;
    }

    /**
     * Returning true tells the base class it may change an existing Department object in place, as
     * readEntity with an entity argument and updateKeyAfterInsert do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
