/*
 * Maps Contact objects to rows of a SQLite table through greenDAO's AbstractDao, keyed by the Long
 * memberId stored in the _id column. Properties gives each of the 37 entity fields a zero-based
 * ordinal and a column name. createTable lays the columns out in that same order, both bindValues
 * overloads write field N to statement parameter N+1, and both readEntity methods read field N
 * from cursor column offset+N. These places and the Contact constructor all rely on position
 * alone, so adding, removing or moving a column means changing every one of them together. After
 * an insert, updateKeyAfterInsert copies SQLite's row id back into memberId, so an entity saved
 * without a key gains one.
 */
package com.selnetor.scrm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnetor.scrm.engine.db.Contact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * The same name is also written out literally inside the SQL of createTable and dropTable, so
     * renaming the table means changing those strings as well.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and the cursor index used by
         * readEntity, and it is one less than the bind position. Only this entry is flagged as
         * primary key, and its column is named _id rather than a name derived from the field.
         */
        public final static Property MemberId = new Property(0, Long.class, "memberId", true, "_id");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property MemberName = new Property(3, String.class, "memberName", false, "MEMBER_NAME");
        public final static Property SexName = new Property(4, String.class, "sexName", false, "SEX_NAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Mobile = new Property(6, String.class, "mobile", false, "MOBILE");
        /**
         * Integer-typed fields such as this one live in SQLite INTEGER columns, are bound with
         * bindLong and are read back with getInt.
         */
        public final static Property PositionId = new Property(7, Integer.class, "positionId", false, "POSITION_ID");
        public final static Property Phone = new Property(8, String.class, "phone", false, "PHONE");
        public final static Property WorkNumber = new Property(9, String.class, "workNumber", false, "WORK_NUMBER");
        /**
         * Long-typed fields are bound with bindLong and read with getLong, so the full 64-bit
         * value round-trips.
         */
        public final static Property DepartmentId = new Property(10, Long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property SuperiorId = new Property(11, Long.class, "superiorId", false, "SUPERIOR_ID");
        public final static Property PostsId = new Property(12, Long.class, "postsId", false, "POSTS_ID");
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property NameQuanpin = new Property(14, String.class, "nameQuanpin", false, "NAME_QUANPIN");
        public final static Property NameInitial = new Property(15, String.class, "nameInitial", false, "NAME_INITIAL");
        public final static Property MemberNameEn = new Property(16, String.class, "memberNameEn", false, "MEMBER_NAME_EN");
        public final static Property PositionNameEn = new Property(17, String.class, "positionNameEn", false, "POSITION_NAME_EN");
        public final static Property PositionName = new Property(18, String.class, "positionName", false, "POSITION_NAME");
        public final static Property DepartmentName = new Property(19, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property PostsName = new Property(20, String.class, "postsName", false, "POSTS_NAME");
        public final static Property SuperiorName = new Property(21, String.class, "superiorName", false, "SUPERIOR_NAME");
        /**
         * Held as a String in a TEXT column, so any ordering or comparison on it in SQL is by
         * text, not by a numeric time value.
         */
        public final static Property LastUpdateTime = new Property(22, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property WeiBo = new Property(23, String.class, "weiBo", false, "WEI_BO");
        public final static Property WeiXin = new Property(24, String.class, "weiXin", false, "WEI_XIN");
        public final static Property Qq = new Property(25, String.class, "qq", false, "QQ");
        public final static Property Facebook = new Property(26, String.class, "facebook", false, "FACEBOOK");
        public final static Property Twitter = new Property(27, String.class, "twitter", false, "TWITTER");
        public final static Property Linkedin = new Property(28, String.class, "linkedin", false, "LINKEDIN");
        public final static Property NameInitialAll = new Property(29, String.class, "nameInitialAll", false, "NAME_INITIAL_ALL");
        public final static Property AccessControl = new Property(30, String.class, "accessControl", false, "ACCESS_CONTROL");
        public final static Property RoleGroup = new Property(31, String.class, "roleGroup", false, "ROLE_GROUP");
        /**
         * This is the only property with a primitive type. Its column is NOT NULL, it is bound
         * without a null check and it is read without an isNull test, so it has no null state on
         * either side.
         */
        public final static Property IsDepartmentTopLeader = new Property(32, int.class, "isDepartmentTopLeader", false, "IS_DEPARTMENT_TOP_LEADER");
        /**
         * Being an Integer, this may be null, unlike IS_DEPARTMENT_TOP_LEADER. In an ascending
         * SQLite ORDER BY, NULL values sort before every number.
         */
        public final static Property Sort = new Property(33, Integer.class, "sort", false, "SORT");
        public final static Property Sex = new Property(34, Integer.class, "sex", false, "SEX");
        public final static Property WorkAddress = new Property(35, String.class, "workAddress", false, "WORK_ADDRESS");
        /**
         * This is the last column. A new property would take ordinal 37, bind position 38 and
         * cursor index offset+37.
         */
        public final static Property DepartMentStr = new Property(36, String.class, "departMentStr", false, "DEPART_MENT_STR");
    }


    /**
     * Hands only the configuration to AbstractDao. The second constructor also passes a
     * DaoSession.
     */
    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the quoted table name. With ifNotExists
        // true the statement does nothing when CONTACT already exists; with false SQLite raises an
        // error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order, and every Java type maps to TEXT or INTEGER. Declaring
        // _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so inserting a row with a NULL
        // _id gets a fresh id from SQLite. Only IS_DEPARTMENT_TOP_LEADER is NOT NULL, which
        // matches its primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: memberId
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"MEMBER_NAME\" TEXT," + // 3: memberName
                "\"SEX_NAME\" TEXT," + // 4: sexName
                "\"EMAIL\" TEXT," + // 5: email
                "\"MOBILE\" TEXT," + // 6: mobile
                "\"POSITION_ID\" INTEGER," + // 7: positionId
                "\"PHONE\" TEXT," + // 8: phone
                "\"WORK_NUMBER\" TEXT," + // 9: workNumber
                "\"DEPARTMENT_ID\" INTEGER," + // 10: departmentId
                "\"SUPERIOR_ID\" INTEGER," + // 11: superiorId
                "\"POSTS_ID\" INTEGER," + // 12: postsId
                "\"STATUS\" INTEGER," + // 13: status
                "\"NAME_QUANPIN\" TEXT," + // 14: nameQuanpin
                "\"NAME_INITIAL\" TEXT," + // 15: nameInitial
                "\"MEMBER_NAME_EN\" TEXT," + // 16: memberNameEn
                "\"POSITION_NAME_EN\" TEXT," + // 17: positionNameEn
                "\"POSITION_NAME\" TEXT," + // 18: positionName
                "\"DEPARTMENT_NAME\" TEXT," + // 19: departmentName
                "\"POSTS_NAME\" TEXT," + // 20: postsName
                "\"SUPERIOR_NAME\" TEXT," + // 21: superiorName
                "\"LAST_UPDATE_TIME\" TEXT," + // 22: lastUpdateTime
                "\"WEI_BO\" TEXT," + // 23: weiBo
                "\"WEI_XIN\" TEXT," + // 24: weiXin
                "\"QQ\" TEXT," + // 25: qq
                "\"FACEBOOK\" TEXT," + // 26: facebook
                "\"TWITTER\" TEXT," + // 27: twitter
                "\"LINKEDIN\" TEXT," + // 28: linkedin
                "\"NAME_INITIAL_ALL\" TEXT," + // 29: nameInitialAll
                "\"ACCESS_CONTROL\" TEXT," + // 30: accessControl
                "\"ROLE_GROUP\" TEXT," + // 31: roleGroup
                "\"IS_DEPARTMENT_TOP_LEADER\" INTEGER NOT NULL ," + // 32: isDepartmentTopLeader
                "\"SORT\" INTEGER," + // 33: sort
                "\"SEX\" INTEGER," + // 34: sex
                "\"WORK_ADDRESS\" TEXT," + // 35: workAddress
                "\"DEPART_MENT_STR\" TEXT);"); // 36: departMentStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false SQLite raises an error when
        // CONTACT is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    /**
     * Fills a statement from one entity when the statement is greenDAO's DatabaseStatement
     * abstraction. Positions are ordinal plus one because SQL parameters count from 1; for example
     * Nickname, ordinal 1, goes to parameter 2. A null field is simply not bound, and an unbound
     * parameter reads as NULL in SQLite, so null fields become NULL columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // The same statement can be run for many entities, and clearing first stops a value from
        // the previous entity surviving. Example: after binding a contact whose email is set,
        // binding one whose email is null would otherwise leave the old email in parameter 6.
        stmt.clearBindings();
 
        // The key is bound only when present. Left NULL, the INTEGER PRIMARY KEY column makes
        // SQLite assign the next rowid on insert.
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(1, memberId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(4, memberName);
        }
 
        String sexName = entity.getSexName();
        if (sexName != null) {
            stmt.bindString(5, sexName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        // The Integer is unboxed and widened to long for bindLong; a null skips binding and leaves
        // the column NULL.
        Integer positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(8, positionId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
 
        String workNumber = entity.getWorkNumber();
        if (workNumber != null) {
            stmt.bindString(10, workNumber);
        }
 
        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindLong(11, departmentId);
        }
 
        Long superiorId = entity.getSuperiorId();
        if (superiorId != null) {
            stmt.bindLong(12, superiorId);
        }
 
        Long postsId = entity.getPostsId();
        if (postsId != null) {
            stmt.bindLong(13, postsId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(15, nameQuanpin);
        }
 
        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(16, nameInitial);
        }
 
        String memberNameEn = entity.getMemberNameEn();
        if (memberNameEn != null) {
            stmt.bindString(17, memberNameEn);
        }
 
        String positionNameEn = entity.getPositionNameEn();
        if (positionNameEn != null) {
            stmt.bindString(18, positionNameEn);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(19, positionName);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(20, departmentName);
        }
 
        String postsName = entity.getPostsName();
        if (postsName != null) {
            stmt.bindString(21, postsName);
        }
 
        String superiorName = entity.getSuperiorName();
        if (superiorName != null) {
            stmt.bindString(22, superiorName);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(23, lastUpdateTime);
        }
 
        String weiBo = entity.getWeiBo();
        if (weiBo != null) {
            stmt.bindString(24, weiBo);
        }
 
        String weiXin = entity.getWeiXin();
        if (weiXin != null) {
            stmt.bindString(25, weiXin);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(26, qq);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(27, facebook);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(28, twitter);
        }
 
        String linkedin = entity.getLinkedin();
        if (linkedin != null) {
            stmt.bindString(29, linkedin);
        }
 
        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(30, nameInitialAll);
        }
 
        String accessControl = entity.getAccessControl();
        if (accessControl != null) {
            stmt.bindString(31, accessControl);
        }
 
        String roleGroup = entity.getRoleGroup();
        if (roleGroup != null) {
            stmt.bindString(32, roleGroup);
        }
        // Bound with no null check because the getter returns a primitive int and the column is
        // NOT NULL.
        stmt.bindLong(33, entity.getIsDepartmentTopLeader());
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(34, sort);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(35, sex);
        }
 
        String workAddress = entity.getWorkAddress();
        if (workAddress != null) {
            stmt.bindString(36, workAddress);
        }
 
        // Position 37, the highest bound here, corresponds to ordinal 36, the last column in
        // createTable.
        String departMentStr = entity.getDepartMentStr();
        if (departMentStr != null) {
            stmt.bindString(37, departMentStr);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement. Both
     * overloads must list the same fields at the same positions, or rows written through one path
     * would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        // An Android SQLiteStatement keeps its bindings between executions, so clearing is needed
        // here for the same reason as in the other overload.
        stmt.clearBindings();
 
        Long memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(1, memberId);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(4, memberName);
        }
 
        String sexName = entity.getSexName();
        if (sexName != null) {
            stmt.bindString(5, sexName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(7, mobile);
        }
 
        Integer positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindLong(8, positionId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
 
        String workNumber = entity.getWorkNumber();
        if (workNumber != null) {
            stmt.bindString(10, workNumber);
        }
 
        Long departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindLong(11, departmentId);
        }
 
        Long superiorId = entity.getSuperiorId();
        if (superiorId != null) {
            stmt.bindLong(12, superiorId);
        }
 
        Long postsId = entity.getPostsId();
        if (postsId != null) {
            stmt.bindLong(13, postsId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        String nameQuanpin = entity.getNameQuanpin();
        if (nameQuanpin != null) {
            stmt.bindString(15, nameQuanpin);
        }
 
        String nameInitial = entity.getNameInitial();
        if (nameInitial != null) {
            stmt.bindString(16, nameInitial);
        }
 
        String memberNameEn = entity.getMemberNameEn();
        if (memberNameEn != null) {
            stmt.bindString(17, memberNameEn);
        }
 
        String positionNameEn = entity.getPositionNameEn();
        if (positionNameEn != null) {
            stmt.bindString(18, positionNameEn);
        }
 
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(19, positionName);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(20, departmentName);
        }
 
        String postsName = entity.getPostsName();
        if (postsName != null) {
            stmt.bindString(21, postsName);
        }
 
        String superiorName = entity.getSuperiorName();
        if (superiorName != null) {
            stmt.bindString(22, superiorName);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(23, lastUpdateTime);
        }
 
        String weiBo = entity.getWeiBo();
        if (weiBo != null) {
            stmt.bindString(24, weiBo);
        }
 
        String weiXin = entity.getWeiXin();
        if (weiXin != null) {
            stmt.bindString(25, weiXin);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(26, qq);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(27, facebook);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(28, twitter);
        }
 
        String linkedin = entity.getLinkedin();
        if (linkedin != null) {
            stmt.bindString(29, linkedin);
        }
 
        String nameInitialAll = entity.getNameInitialAll();
        if (nameInitialAll != null) {
            stmt.bindString(30, nameInitialAll);
        }
 
        String accessControl = entity.getAccessControl();
        if (accessControl != null) {
            stmt.bindString(31, accessControl);
        }
 
        String roleGroup = entity.getRoleGroup();
        if (roleGroup != null) {
            stmt.bindString(32, roleGroup);
        }
        // The unconditional bind matches the DatabaseStatement overload.
        stmt.bindLong(33, entity.getIsDepartmentTopLeader());
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(34, sort);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(35, sex);
        }
 
        String workAddress = entity.getWorkAddress();
        if (workAddress != null) {
            stmt.bindString(36, workAddress);
        }
 
        String departMentStr = entity.getDepartMentStr();
        if (departMentStr != null) {
            stmt.bindString(37, departMentStr);
        }
    }

    /**
     * Reads only the key column. offset is the index of this entity's first column in the cursor,
     * so the same code works when the columns do not start at zero. isNull is checked first so
     * that a NULL _id gives null instead of whatever getLong returns for NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Contact from the row through its all-argument constructor. The arguments are
     * matched by position only, and many neighbours share a type, so swapping two of them would
     * still compile and would silently mix up fields.
     */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first so that NULL becomes a Java null
        // instead of a default value. Index 32 is read directly because its column is NOT NULL.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // memberId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // memberName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sexName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mobile
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // positionId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phone
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // workNumber
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // departmentId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // superiorId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // postsId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nameQuanpin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // nameInitial
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // memberNameEn
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // positionNameEn
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // positionName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // departmentName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // postsName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // superiorName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // lastUpdateTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // weiBo
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // weiXin
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // qq
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // facebook
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // twitter
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // linkedin
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // nameInitialAll
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // accessControl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // roleGroup
            cursor.getInt(offset + 32), // isDepartmentTopLeader
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // sort
            cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34), // sex
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // workAddress
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // departMentStr
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Contact from the row instead of allocating a new one,
     * using the same offset-plus-ordinal indexing. All 37 setters run, so a field whose column is
     * NULL is reset to null rather than keeping its previous value.
     */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Each setter reads its own fixed index, so the order of these lines does not matter, but
        // each index must match its field's ordinal.
        entity.setMemberId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMemberName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSexName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMobile(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPositionId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWorkNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Long fields come back through getLong, mirroring the bindLong used when writing.
        entity.setDepartmentId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSuperiorId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPostsId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setNameQuanpin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNameInitial(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMemberNameEn(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPositionNameEn(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPositionName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDepartmentName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPostsName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSuperiorName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLastUpdateTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setWeiBo(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWeiXin(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setQq(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFacebook(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTwitter(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLinkedin(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNameInitialAll(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setAccessControl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setRoleGroup(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // No isNull test is made because the column is NOT NULL and the setter takes a primitive
        // int.
        entity.setIsDepartmentTopLeader(cursor.getInt(offset + 32));
        entity.setSort(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setSex(cursor.isNull(offset + 34) ? null : cursor.getInt(offset + 34));
        entity.setWorkAddress(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // Index 36 is DepartMentStr's ordinal, the last column of the row.
        entity.setDepartMentStr(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /**
     * Runs after an insert and stores SQLite's row id in memberId. Because _id is an INTEGER
     * PRIMARY KEY, the rowid and _id are the same value. An entity inserted with a null key
     * therefore now holds the generated id, and one inserted with key 42 gets 42 written back.
     */
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        entity.setMemberId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has no key yet.
     */
    @Override
    public Long getKey(Contact entity) {
        // This guard makes getKey accept null, unlike hasKey below.
        if(entity != null) {
            return entity.getMemberId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity, so it expects a non-null argument. A null memberId means the entity
     * has not been given a key yet.
     */
    @Override    
    public boolean hasKey(Contact entity) {
        return entity.getMemberId() != null;
    }

    /**
     * Returning true lets AbstractDao's update and refresh operations run on Contact entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
