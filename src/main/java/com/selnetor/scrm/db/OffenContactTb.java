/*
 * Keeps a table of frequently used contacts and turns them into full records. Each row links a
 * contactor id, an isOuter flag and a status. The lookups first collect the active contactor ids
 * for one flag value through queryByOuter and getContactorIds. They then query either the contact
 * table (flag 0, matched on member id) or the contact entity table (flag 1, matched on contactor
 * id) with those ids. Only status 1 rows count on both sides, and instances come from create(),
 * which also refreshes the shared static DAO.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.ContactDao;
import com.selnetor.scrm.engine.ContactEntityDao;
import com.selnetor.scrm.engine.DaoSession;
import com.selnetor.scrm.engine.OffenContactDao;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.engine.db.OffenContact;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 描述：常用联系人表操作类
 */

public class OffenContactTb {

    /**
     * Static, so every create() overwrites it with the DAO of the current session and all
     * instances share the latest one.
     */
    private static OffenContactDao offenContactDao;
    DaoSession daoSession = SelnetorDb.getSession();

    private WhereCondition statusCondition = OffenContactDao.Properties.Status.eq(1);
    /**
     * Built on first use by queryByOuter and then reused; its parameter 0 is the isOuter value.
     */
    private Query<OffenContact> cachedQuery;

    private OffenContactTb() {
        offenContactDao = daoSession.getOffenContactDao();
    }

    public static OffenContactTb create() {
        return new OffenContactTb();
    }

    public void saveContacts(List<OffenContact> contacts) throws Exception {
        if (contacts == null || contacts.isEmpty()) return;
        // Rows with an existing key are replaced, so saving the same row twice leaves one copy;
        // null or empty input returns before touching the database.
        offenContactDao.insertOrReplaceInTx(contacts);
    }

    private List<OffenContact> queryByOuter(int isOuter) throws Exception {
        // The first call bakes the given isOuter into the query; later calls only rebind parameter
        // 0, which is the IsOuter condition because it is listed before statusCondition. Example:
        // a call with 0 builds the query, and a later call with 1 reuses it with 0 swapped for 1.
        if (cachedQuery == null) {
            cachedQuery = offenContactDao.queryBuilder()
                    .where(OffenContactDao.Properties.IsOuter.eq(isOuter), statusCondition).build();
        } else {
            cachedQuery.setParameter(0, isOuter);
        }
        return cachedQuery.list();
    }

    private List<Long> getContactorIds(int isOuter) throws Exception {
        List<OffenContact> offenContacts = queryByOuter(isOuter);
        List<Long> contactorIds = new ArrayList<>();
        // Ids keep the query's row order and duplicates stay, which does not change the IN matches
        // that consume them.
        for (OffenContact contact : offenContacts) {
            contactorIds.add(contact.getContactorId());
        }
        return contactorIds;
    }

    public List<Contact> getMemberContacts() throws Exception {
        List<Long> contactorIds = getContactorIds(0);
        // Flag 0 rows map to Contact by MemberId, and the results are sorted by the full pinyin of
        // the name.
        return daoSession.getContactDao().queryBuilder().where(ContactDao.Properties.MemberId.in(contactorIds),
                ContactDao.Properties.Status.eq(1)).orderAsc(ContactDao.Properties.NameQuanpin).build().list();
    }

    public List<Contact> searchContacts(String inputStr) throws Exception {
        // Wrapping the input in % makes SQL LIKE match it anywhere in the field, e.g. "li" becomes
        // %li%.
        String keyword = "%" + inputStr + "%";
        List<Long> memberIds = getContactorIds(0);

        QueryBuilder<Contact> memberBuilder = daoSession.getContactDao().queryBuilder();
        // Two AND groups joined by OR: a contact matches when its name or its email contains the
        // keyword, and in both branches it must be one of the frequent member ids and have status
        // 1.
        return memberBuilder.whereOr(memberBuilder.and(ContactDao.Properties.MemberName.like(keyword),
                ContactDao.Properties.MemberId.in(memberIds), ContactDao.Properties.Status.eq(1)),
                memberBuilder.and(ContactDao.Properties.Email.like(keyword),
                        ContactDao.Properties.MemberId.in(memberIds), ContactDao.Properties.Status.eq(1))).list();
    }

    /**
     * Unlike the other lookups this filters neither on status nor on the isOuter flag, so every
     * row for the id is returned.
     */
    public List<OffenContact> findByContactorId(long contactorId) {
        return daoSession.getOffenContactDao().queryBuilder()
                .where(OffenContactDao.Properties.ContactorId.eq(contactorId))
                .orderAsc(OffenContactDao.Properties.ContactorId).build().list();
    }

    public List<ContactEntity> getOuterContactEntities() throws Exception {
        List<Long> contactorIds = getContactorIds(1);
        // Flag 1 rows map to ContactEntity by ContactorId, sorted by name.
        return daoSession.getContactEntityDao().queryBuilder().where(ContactEntityDao.Properties.ContactorId.in(contactorIds),
                ContactEntityDao.Properties.Status.eq(1)).orderAsc(ContactEntityDao.Properties.Name).build().list();
    }

    public List<ContactEntity> searchOuterEntities(String inputStr) throws Exception {
        List<Long> contactorIds = getContactorIds(1);
        String keyword = "%" + inputStr + "%";
        return daoSession.getContactEntityDao().queryBuilder().where(ContactEntityDao.Properties.ContactorId.in(contactorIds),
                ContactEntityDao.Properties.Name.like(keyword), ContactEntityDao.Properties.Status.eq(1)).build().list();
    }

    /**
     * 按时间戳降序排,取首个实体的值,若表中无数据则值为0
     *
     * @return 以时间形式存储的字符串
     */
    public String getLastUpdateTime() throws Exception {
        // Sorting descending on UpdateTime and taking one row yields the newest value; because the
        // value is a string, the order is that of the stored text.
        OffenContact offenContact = offenContactDao.queryBuilder().limit(1).offset(0)
                .orderDesc(OffenContactDao.Properties.UpdateTime).build().unique();
        if (offenContact != null)
            return offenContact.getUpdateTime();
        return "0";
    }

}
