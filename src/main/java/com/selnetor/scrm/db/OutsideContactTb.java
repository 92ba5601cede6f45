/*
 * Stores external contact entities and serves the name, pinyin and mobile searches that
 * CanSearchTb declares. Each search fetches rows whose GroupId is 0 and Status is 1, sorted by
 * name. It then sets on each entity a match type (0 for name or pinyin, 1 for mobile) plus a start
 * and end index showing where the input sits. saveEntities writes with insert-or-replace, and
 * getLastUpdateTime returns the newest timestamp or "0".
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.ContactEntityDao;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.utils.SearchUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 描述：外部联系人表操作类
 */

public class OutsideContactTb extends CanSearchTb<ContactEntity> {

    /**
     * Static and reassigned by every create(), so all instances use the DAO of the latest session.
     */
    private static ContactEntityDao entityDao;
    private WhereCondition statusCondition = ContactEntityDao.Properties.Status.eq(1);

    private OutsideContactTb() {
        entityDao = SelnetorDb.getSession().getContactEntityDao();
    }

    public static OutsideContactTb create() {
        return new OutsideContactTb();
    }

    public void saveEntities(List<ContactEntity> datas) throws Exception {
        if (datas == null || datas.isEmpty()) return;
        // Existing keys are replaced; null or empty input writes nothing.
        entityDao.insertOrReplaceInTx(datas);
    }

    /**
     * 按名称搜索联系人,GroupId=0,Status=1
     */
    @Override
    protected List<ContactEntity> searchByName(String inputStr) {
        List<ContactEntity> datas = entityDao.queryBuilder()
                .where(ContactEntityDao.Properties.Name.like("%" + inputStr + "%"),
                        ContactEntityDao.Properties.GroupId.eq(0), statusCondition)
                .orderAsc(ContactEntityDao.Properties.Name).list();
        // The index is found on lowercased copies, in line with SQLite LIKE ignoring ASCII case;
        // e.g. name "Alice" and input "LI" give start 1 and end 3 (start plus input length).
        for (ContactEntity entity : datas) {
            String nameStr = entity.getName();
            entity.setType(0);
            int startIndex = nameStr.toLowerCase().indexOf(inputStr.toLowerCase());
            entity.setStartIndex(startIndex);
            entity.setEndIndex(startIndex + inputStr.length());
        }
        return datas;
    }

    /**
     * 按拼音搜索联系人,GroupId=0,Status=1
     */
    @Override
    protected List<ContactEntity> searchByPinyin(String inputStr) {
        QueryBuilder<ContactEntity> builder = entityDao.queryBuilder();
        // A row qualifies when the input occurs in either its full pinyin or its string of
        // initials, and each branch repeats the group and status filters.
        List<ContactEntity> datas = builder.whereOr(builder.and(ContactEntityDao.Properties.NameQuanpin.like("%" + inputStr + "%"),
                ContactEntityDao.Properties.GroupId.eq(0), statusCondition),
                builder.and(ContactEntityDao.Properties.NameInitialAll.like("%" + inputStr + "%"),
                        ContactEntityDao.Properties.GroupId.eq(0), statusCondition))
                .orderAsc(ContactEntityDao.Properties.Name).list();
        Iterator<ContactEntity> iter = datas.iterator();
        while (iter.hasNext()) {
            ContactEntity entity = iter.next();
            // Start and end are reset to 0 first so the removal check below can tell whether
            // either branch recorded a range.
            entity.setType(0);
            entity.setStartIndex(0);
            entity.setEndIndex(0);

            String pinyinStr = entity.getNameQuanpin().toLowerCase();
            // Inputs longer than one character that appear in the full pinyin get their range from
            // SearchUtil.computeMatchRange against the name. A single character, or text found
            // only in the initials, falls through to an index in the initials string. Example:
            // initials "zsf" and input "sf" give start 1 and end 3.
            if (inputStr.length() > 1 && pinyinStr.contains(inputStr.toLowerCase())) {
                SearchUtil.computeMatchRange(inputStr, entity.getName(), entity);
            } else {
                int startIndex = entity.getNameInitialAll().toLowerCase().indexOf(inputStr.toLowerCase());
                if (startIndex > -1) {
                    entity.setStartIndex(startIndex);
                    entity.setEndIndex(startIndex + inputStr.length());
                }
            }
            // A range of 0 to 0 means no position was recorded, so the row is dropped even though
            // SQL returned it; a range starting at 0 with a nonzero end is kept.
            if (entity.getStartIndex() + entity.getEndIndex() == 0) {
                iter.remove();
            }
        }
        return datas;
    }

    @Override
    protected List<ContactEntity> searchByMobile(String inputStr) {
        List<ContactEntity> datas = entityDao.queryBuilder()
                .where(ContactEntityDao.Properties.Mobile.like("%" + inputStr + "%"),
                        ContactEntityDao.Properties.GroupId.eq(0), statusCondition)
                .orderAsc(ContactEntityDao.Properties.Name).list();
        for (ContactEntity entity : datas) {
            String nameStr = entity.getMobile();
            entity.setType(1);
            // The mobile is searched case-sensitively as given; e.g. mobile "13800" and input "80"
            // give start 2 and end 4.
            int startIndex = nameStr.indexOf(inputStr);
            entity.setStartIndex(startIndex);
            entity.setEndIndex(startIndex + inputStr.length());
        }
        return datas;
    }

    /**
     * 按时间戳降序排,取首个实体的值,若表中无数据则值为0
     *
     * @return 以时间形式存储的字符串
     */
    public String getLastUpdateTime() throws Exception {
        // Descending on the string LastUpdateTime and taking one row gives the newest stored
        // value.
        ContactEntity entity = entityDao.queryBuilder().limit(1).offset(0)
                .orderDesc(ContactEntityDao.Properties.LastUpdateTime).build().unique();
        if (entity != null)
            return entity.getLastUpdateTime();
        return "0";
    }

}
