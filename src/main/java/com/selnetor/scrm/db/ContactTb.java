/*
 * Reads and writes contact rows through greenDAO and implements keyword, department, role,
 * position and subordinate lookups for browsing and picking contacts. Most queries AND in Status =
 * 1 and sort by Sort, NameInitialAll, then LastUpdateTime. Search results pass through
 * markNameMatches, markMobileMatches or filterPinyinMatches, which write a match type and
 * start/end indices onto each Contact for display; the pinyin pass also drops rows with no match.
 * Subordinate queries take their where condition from a SubSearcher. The searcher is chosen by
 * whether the member is the current user's principal or by the caller's top-leader flag.
 */
package com.selnetor.scrm.db;

import android.text.TextUtils;

import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.scrm.db.sub.AllOrgOrDirectReportSubSearcher;
import com.selnetor.scrm.db.sub.DirectOrgOrDirectReportSubSearcher;
import com.selnetor.scrm.db.sub.SubSearcher;
import com.selnetor.scrm.db.sub.TopLeaderAllSubSearcher;
import com.selnetor.scrm.db.sub.TopLeaderDirectSubSearcher;
import com.selnetor.scrm.engine.ContactDao;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.utils.SearchUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONObject;

import static com.selnetor.scrm.engine.ContactDao.Properties.DepartmentId;
import static com.selnetor.scrm.engine.ContactDao.Properties.Email;
import static com.selnetor.scrm.engine.ContactDao.Properties.IsDepartmentTopLeader;
import static com.selnetor.scrm.engine.ContactDao.Properties.LastUpdateTime;
import static com.selnetor.scrm.engine.ContactDao.Properties.MemberId;
import static com.selnetor.scrm.engine.ContactDao.Properties.MemberName;
import static com.selnetor.scrm.engine.ContactDao.Properties.Mobile;
import static com.selnetor.scrm.engine.ContactDao.Properties.NameInitialAll;
import static com.selnetor.scrm.engine.ContactDao.Properties.NameQuanpin;
import static com.selnetor.scrm.engine.ContactDao.Properties.PositionId;
import static com.selnetor.scrm.engine.ContactDao.Properties.Sort;
import static com.selnetor.scrm.engine.ContactDao.Properties.Status;

/**
 * 通讯录（通讯录、搜索）
 */
public class ContactTb extends CanSearchTb<Contact> {

    /**
     * Static and reassigned by every constructor call, so all instances share the DAO taken from
     * the session at the most recent getInstance.
     */
    private static ContactDao contactDao;
    /**
     * Active-row filter; any query that includes it hides rows whose Status is not 1.
     */
    private WhereCondition statusCondition = Status.eq(1);

    public ContactDao getContactDao2() {
        return contactDao;
    }

    private ContactTb() {
        contactDao = SelnetorDb.getSession().getContactDao();
    }

    public static ContactTb getInstance() {
        return new ContactTb();
    }

    public void save(Contact contact) throws Exception {
        // Writes the single contact inside a transaction and replaces any row with the same key.
        contactDao.insertOrReplaceInTx(contact);
    }

    public void saveAll(List<Contact> contactList) throws Exception {
        if (contactList == null || contactList.isEmpty()) {
            return;
        }
        // Null or empty input is a no-op; otherwise the whole list is written in one transaction.
        contactDao.insertOrReplaceInTx(contactList);
    }

    public void update(Contact contact) throws Exception {
        // greenDAO's update() locates the row by the entity's key, so the contact must already be
        // stored with its key set.
        contactDao.update(contact);
    }

    /**
     * Common base for the SubSearcher queries. It ANDs the active filter with the given conditions
     * and applies the standard sort, and the caller then runs list() on the same builder.
     */
    private void applyDefaults(QueryBuilder<Contact> builder, WhereCondition... conditions) {
        builder.where(statusCondition, conditions)
                .orderAsc(Sort, NameInitialAll, LastUpdateTime);
    }

    public List<Contact> listAll() throws Exception {
        return contactDao.queryBuilder()
                .where(statusCondition, new WhereCondition[0])
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
    }

    public Contact findActiveByMemberId(Long memberId) throws Exception {
        // unique() returns null when no active row matches and throws if several do.
        return contactDao.queryBuilder()
                .where(MemberId.eq(memberId), new WhereCondition[]{statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .unique();
    }

    public Contact findByMemberId(Long memberId) throws Exception {
        // Ignores Status, so inactive members are found too. uniqueOrThrow throws when no row
        // matches instead of returning null.
        return contactDao.queryBuilder()
                .where(MemberId.eq(memberId), new WhereCondition[0])
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .uniqueOrThrow();
    }

    public List<Contact> listByConditions(WhereCondition... conditions) throws Exception {
        QueryBuilder<Contact> builder = contactDao.queryBuilder();
        applyDefaults(builder, conditions);
        return builder.list();
    }

    public List<Contact> listByMemberIds(List<Long> memberIds) {
        // Returns null, not an empty list, for null or empty input, so callers must check for
        // null.
        if (memberIds == null || memberIds.isEmpty()) {
            return null;
        }
        return contactDao.queryBuilder()
                .where(MemberId.in(memberIds), new WhereCondition[]{statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
    }

    public String getLatestUpdateTime() throws Exception {
        Contact contact = contactDao.queryBuilder()
                .limit(1)
                .offset(0)
                .orderDesc(new Property[]{LastUpdateTime})
                .unique();
        // LastUpdateTime is read as a String here, so an empty table yields the string "0".
        return contact != null ? contact.getLastUpdateTime() : "0";
    }

    @Override
    protected List<Contact> searchByName(String keyword) {
        List<Contact> items = contactDao.queryBuilder()
                .where(MemberName.like("%" + keyword + "%"), new WhereCondition[]{statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        markNameMatches(keyword, items);
        return items;
    }

    @Override
    protected List<Contact> searchByPinyin(String keyword) {
        QueryBuilder<Contact> builder = contactDao.queryBuilder();
        // Each branch (full pinyin or initials) is ANDed with the active filter, and the two are
        // ORed, so a row matching either branch comes back once.
        WhereCondition condition = builder.and(NameQuanpin.like("%" + keyword + "%"), statusCondition);
        WhereCondition condition2 = builder.and(NameInitialAll.like("%" + keyword + "%"), statusCondition);
        List<Contact> items = builder.whereOr(condition, condition2, new WhereCondition[0])
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        // Trims the list in place to rows that received a match range.
        filterPinyinMatches(keyword, items);
        return items;
    }

    @Override
    protected List<Contact> searchByMobile(String keyword) {
        List<Contact> items = contactDao.queryBuilder()
                .where(Mobile.like("%" + keyword + "%"), new WhereCondition[]{statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        markMobileMatches(keyword, items);
        return items;
    }

    /**
     * 获取通讯录列表 , 依据部门
     */
    public List<Contact> listByDepartmentId(Long deptId) throws Exception {
        return contactDao.queryBuilder()
                .where(DepartmentId.eq(deptId), new WhereCondition[]{statusCondition})
                .orderDesc(new Property[]{IsDepartmentTopLeader})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
    }

    /**
     * 获取通讯录列表 , 依据部门以及用户id集合
     *
     * @param departmentId 部门id
     * @param memberIds    要排除的用户id集合
     * @param latentIds    限定范围的用户id集合
     */
    public List<Contact> listByDepartmentAndMembers(Long departmentId, List<Long> memberIds, List<Long> latentIds) throws Exception {
        QueryBuilder<Contact> builder = contactDao.queryBuilder()
                .where(DepartmentId.eq(departmentId), new WhereCondition[]{statusCondition})
                .orderDesc(new Property[]{IsDepartmentTopLeader})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime);
        // Each extra where() is ANDed with the department filter: memberIds are excluded and, when
        // given, latentIds restrict the result. A null or empty list adds no condition.
        if (memberIds != null && !memberIds.isEmpty()) {
            builder = builder.where(MemberId.notIn(memberIds), new WhereCondition[0]);
        }
        if (latentIds != null && !latentIds.isEmpty()) {
            builder = builder.where(MemberId.in(latentIds), new WhereCondition[0]);
        }
        return builder.list();
    }

    /**
     * 获取通讯录列表 , 依据角色，角色组，以及用户id集合
     *
     * @param roleGroupId  角色组id
     * @param roleId       角色id
     * @param memberIds    要排除的用户id集合
     * @param latentIds    限定范围的用户id集合
     */
    public List<Contact> listByRole(Long roleGroupId, Long roleId, List<Long> memberIds, List<Long> latentIds) {

        List<Contact> resultList = new ArrayList<>();
        // The role match is not part of the SQL. Every active contact passing the id filters is
        // loaded and then filtered in memory by hasRole.
        QueryBuilder<Contact> builder = contactDao.queryBuilder()
                .where(statusCondition, new WhereCondition[0])
                .orderAsc(Sort, NameInitialAll, LastUpdateTime);

        if (memberIds != null && !memberIds.isEmpty()) {
            builder = builder.where(MemberId.notIn(memberIds), new WhereCondition[0]);
        }
        if (latentIds != null && !latentIds.isEmpty()) {
            builder = builder.where(MemberId.in(latentIds), new WhereCondition[0]);
        }

        List<Contact> contactList = builder.list();

        for (Contact contact : contactList) {
            // Keeps the standard sort order, because contacts are appended in query order.
            if (hasRole(roleGroupId, roleId, contact)) {
                resultList.add(contact);
            }
        }

        return resultList;

    }

    /**
     * 判断此用户是否拥有此角色
     *
     * @param roleGroupId 角色组id
     * @param roleId      角色id，-1 表示角色组内任意角色
     * @param contact     用户数据
     */
    private boolean hasRole(Long roleGroupId, Long roleId, Contact contact) {
        try {
            // The role string is parsed as a JSON array of objects, each with role_group_id and
            // role_list. A missing string means no role, and any parse or type error is caught,
            // printed, and also treated as no role.
            String roleSting = contact.getRoleGroup();
            if (TextUtils.isEmpty(roleSting)) {
                return false;
            }
            JSONArray roleArr = new JSONArray(roleSting);
            for (int i = 0; i < roleArr.length(); i++) {
                JSONObject roleObj = roleArr.getJSONObject(i);
                // Example: [{"role_group_id":5,"role_list":[7,9]}] with roleGroupId 5 and roleId 9
                // matches on the second list entry. With roleId -1 it matches on the first entry.
                // An empty role_list never matches, even for -1, because the inner loop never
                // runs.
                if (roleGroupId.equals(roleObj.getLong("role_group_id"))) {
                    JSONArray jsonArray = roleObj.getJSONArray("role_list");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (roleId.equals(jsonArray.getLong(j))) {
                            return true;
                        } else if (roleId.equals(-1L)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取通讯录列表 , 依据职位
     */
    public List<Contact> listByPositionId(Long positionId) throws Exception {
        return contactDao.queryBuilder()
                .where(PositionId.eq(positionId), new WhereCondition[]{statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
    }

    /**
     * 获取通讯录列表 , 依据职位，并排除用户id集合
     */
    public List<Contact> listByPositionAndMembers(Long positionId, List<Long> memberIds) throws Exception {
        if (memberIds == null || memberIds.isEmpty()) {
            // With nothing to exclude, delegates to listByPositionId, so no notIn condition is
            // built from an empty list.
            return listByPositionId(positionId);
        }
        return contactDao.queryBuilder()
                .where(PositionId.eq(positionId),
                        new WhereCondition[]{MemberId.notIn(memberIds), statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
    }

    /**
     * 通过中文和英文搜索时，设置中英文的匹配的特殊显示
     */
    private void markNameMatches(String keyword, List<Contact> contactList) {
        for (Contact contact : contactList) {
            String memberName = contact.getMemberName();
            // Type 0 marks a name-based match; markMobileMatches sets 1.
            contact.setType(0);
            // Matches case-insensitively; e.g. name "Zhang San" with keyword "san" gives start 6
            // and end 9. If the lowercased name lacks the keyword, start is -1 and end is
            // keyword.length() - 1.
            int start = memberName.toLowerCase().indexOf(keyword.toLowerCase());
            contact.setStartIndex(start);
            contact.setEndIndex(start + keyword.length());
        }
    }

    /**
     * 通过电话号码搜索时，设置电话号码的匹配的特殊显示
     */
    private void markMobileMatches(String keyword, List<Contact> contactList) {
        for (Contact contact : contactList) {
            String mobile = contact.getMobile();
            contact.setType(1);
            // Plain case-sensitive index; e.g. mobile "13812345678" with keyword "1234" gives
            // start 3 and end 7.
            int start = mobile.indexOf(keyword);
            contact.setStartIndex(start);
            contact.setEndIndex(start + keyword.length());
        }
    }

    /**
     * 通过拼音搜索时，过滤是否存在相互匹配的对象，若是，则设置通讯录对象的匹配的特殊显示
     */
    private void filterPinyinMatches(String keyword, List<Contact> contactList) {
        List<Contact> items = new ArrayList<>();
        for (Contact contact : contactList) {
            // Indices are reset first, so values left from an earlier search on the same object
            // cannot keep it in the list.
            contact.setType(0);
            contact.setStartIndex(0);
            contact.setEndIndex(0);
            String nameQuanpin = contact.getNameQuanpin().toLowerCase();
            // A keyword of two or more letters found in the full pinyin takes its range from
            // SearchUtil against the display name. A single letter, or a keyword not in the full
            // pinyin, is looked up in the initials instead.
            if (keyword.length() > 1 && nameQuanpin.contains(keyword.toLowerCase())) {
                SearchUtil.computeMatchRange(keyword, contact.getMemberName(), contact);
            } else {
                // E.g. initials "zs" with keyword "s" give start 1 and end 2; the sum 3 keeps the
                // row. Keyword "z" gives 0 and 1, which is also kept.
                int start = contact.getNameInitialAll().toLowerCase().indexOf(keyword.toLowerCase());
                if (start > -1) {
                    contact.setStartIndex(start);
                    contact.setEndIndex(start + keyword.length());
                }
            }
            // Kept only when start + end > 0. The indices are reset at the start of each pass, so a
            // contact matched by neither path is dropped.
            if (contact.getStartIndex() + contact.getEndIndex() > 0) {
                items.add(contact);
            }
        }
        // Refills the caller's list object in place, so the list returned by the query now holds
        // only the kept rows.
        contactList.clear();
        contactList.addAll(items);
    }

    //------------------------------------------搜索-----------------------------------------------

    /**
     * 搜索下属（为空则获取所有下属）
     */
    public List<Contact> searchSubordinates(Long memberId, String keyword, boolean isMeTopLeader) throws Exception {
        SubSearcher subSearcher;
        // A top leader gets TopLeaderAllSubSearcher and anyone else
        // AllOrgOrDirectReportSubSearcher. The searcher supplies the where condition used by every
        // query below.
        if (isMeTopLeader) {
            subSearcher = new TopLeaderAllSubSearcher();
        } else {
            subSearcher = new AllOrgOrDirectReportSubSearcher();
        }
        // An empty keyword lists every row the searcher allows, with the member's own contact
        // first. Any other keyword is searched within the same condition.
        return keyword.isEmpty() ? listWithSelfBySearcher(memberId, subSearcher) : searchWithSearcher(memberId, keyword, subSearcher);
    }

    /**
     * 搜索员工，根据Searcher的条件
     */
    public List<Contact> searchWithSearcher(Long memberId, String keyword, SubSearcher subSearcher) throws Exception {
        List<Contact> items = new ArrayList<>();
        // Uses the same keyword routing as CanSearchTb.search, including the 4-character minimum
        // for phone-like keywords. Each branch also applies the searcher condition and excludes
        // memberId itself.
        if (StringUtil.isEmpty(keyword)) {
            return items;
        }
        //判断是否是电话号码
        if (StringUtil.isNumeric(keyword) || keyword.startsWith("+")) {
            if (keyword.length() < 4) {
                return items;
            }
            items = searchByMobileWithin(memberId, keyword, subSearcher);
        } else {
            //判断是否是拼音
            if (StringUtil.isLetters(keyword)) {
                items = searchByPinyinWithin(memberId, keyword, subSearcher);
            } else {
                items = searchByNameWithin(memberId, keyword, subSearcher);
            }
        }
        return items;
    }

    /**
     * 获取符合筛选条件的员工（不含自己，结果倒序），再把自己放在首位
     *
     * @param memberId  员工id
     * @param subFilter 筛选条件
     */
    private List<Contact> listWithSelfBySearcher(Long memberId, SubSearcher subFilter) throws Exception {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        // The member is excluded from this query so that their row can be prepended exactly once
        // below.
        applyDefaults(qb, subFilter.buildSubCondition(memberId), MemberId.notEq(memberId));
        List<Contact> list = qb.list();
        // Reverses the standard sort before the member's own active row is inserted at index 0. If
        // the member has no active row, it is simply left out.
        Collections.reverse(list);
        Contact contact = findActiveByMemberId(memberId);
        if (contact != null) {
            list.add(0, contact);
        }
        return list;
    }

    /**
     * 搜索员工时，通过中文和英文进行模糊搜索
     */
    private List<Contact> searchByNameWithin(Long memberId, String keyword, SubSearcher subFilter) throws Exception {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        // Name LIKE, searcher condition, self exclusion and active filter are all ANDed by
        // applyDefaults.
        applyDefaults(qb, subFilter.buildSubCondition(memberId), MemberName.like("%" + keyword + "%"), MemberId.notEq(memberId));
        List<Contact> items = qb.list();
        markNameMatches(keyword, items);
        return items;
    }

    /**
     * 搜索员工时，通过拼音进行模糊搜索
     */
    private List<Contact> searchByPinyinWithin(Long memberId, String keyword, SubSearcher subFilter) throws Exception {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        // The OR of full pinyin and initials is built as one condition, so it is ANDed as a unit
        // with the searcher condition, the self exclusion and the active filter.
        applyDefaults(qb, subFilter.buildSubCondition(memberId),
                qb.or(NameQuanpin.like("%" + keyword + "%"), NameInitialAll.like("%" + keyword + "%")), MemberId.notEq(memberId));
        List<Contact> items = qb.list();
        filterPinyinMatches(keyword, items);
        return items;
    }

    /**
     * 搜索员工时，通过电话号码进行模糊搜索
     */
    private List<Contact> searchByMobileWithin(Long memberId, String keyword, SubSearcher subFilter) throws Exception {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        applyDefaults(qb, Mobile.like("%" + keyword + "%"), subFilter.buildSubCondition(memberId), MemberId.notEq(memberId));
        List<Contact> items = qb.list();
        markMobileMatches(keyword, items);
        return items;
    }


    //------------------选择员工相关-------------------

    /**
     * 获取直属下级
     */
    public List<Contact> listDirectReports(Long memberId) throws Exception {
        // Reads the current user from GlobalVariables. If memberId is that user's principal, the
        // top-leader direct searcher is used; otherwise the direct-org-or-report searcher is used.
        User user = GlobalVariables.getInstance().getUser();
        if (isPrincipal(user, memberId)) {
            return listBySearcher(memberId, new TopLeaderDirectSubSearcher());
        }
        return listBySearcher(memberId, new DirectOrgOrDirectReportSubSearcher());
    }

    public List<Contact> listBySearcher(Long memberId, SubSearcher subSearcher) throws Exception {
        return listByConditions(subSearcher.buildSubCondition(memberId));
    }


    public boolean canAccess(Long memberId) throws Exception {
        return canAccessWith(memberId, new DirectOrgOrDirectReportSubSearcher());
    }

    public boolean canAccessWith(Long memberId, SubSearcher searcher) throws Exception {
        // Returns true at once when memberId is the current user's principal. Otherwise it is true
        // only if the searcher condition yields at least one active contact.
        if (isPrincipal(GlobalVariables.getInstance().getUser(), memberId)) {
            return true;
        }
        List<Contact> contacts = listBySearcher(memberId, searcher);
        return contacts != null && !contacts.isEmpty();
    }

    public boolean isPrincipal(User user, long memberId) {
        // Calls getPrincipal on user directly, so user must not be null.
        return user.getPrincipal() == memberId;
    }

    /**
     * 搜索数据
     *
     * @param term       搜索key
     * @param memberIds  用户id的集合
     * @param isFilter   是否要对用户id集合进行过滤--即：搜索结果包括此集合，或者不包括此集合
     */
    public List<Contact> searchInMembers(String term, List<Long> memberIds, boolean isFilter) {
        List<Contact> items = new ArrayList<>();
        if (StringUtil.isEmpty(term)) {
            return items;
        }
        //通过电话号码搜索
        if (StringUtil.isNumeric(term) || term.startsWith("+")) {
            if (term.length() < 4) {
                return items;
            }
            items = searchByMobileInMembers(term, memberIds, isFilter);
        } else {
            //通过拼音或中英文搜索
            if (StringUtil.isLetters(term)) {
                items = searchByPinyinInMembers(term, memberIds, isFilter);
            } else {
                items = searchByNameInMembers(term, memberIds, isFilter);
            }
        }
        return items;
    }

    protected List<Contact> searchByNameInMembers(String term, List<Long> memberIds, boolean isFilter) {
        List<Contact> items = contactDao.queryBuilder()
                .where(MemberName.like("%" + term + "%"), new WhereCondition[]{isFilter ? MemberId.in(memberIds) : MemberId.notIn(memberIds), statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        markNameMatches(term, items);
        return items;
    }

    protected List<Contact> searchByPinyinInMembers(String term, List<Long> memberIds, boolean isFilter) {
        QueryBuilder<Contact> builder = contactDao.queryBuilder();
        // The id filter and active filter are repeated in both OR branches, so they apply
        // whichever pinyin column matched.
        WhereCondition condition = builder.and(NameQuanpin.like("%" + term + "%"), isFilter ? MemberId.in(memberIds) : MemberId.notIn(memberIds), statusCondition);
        WhereCondition condition2 = builder.and(NameInitialAll.like("%" + term + "%"), isFilter ? MemberId.in(memberIds) : MemberId.notIn(memberIds), statusCondition);
        List<Contact> items = builder.whereOr(condition, condition2, new WhereCondition[0])
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        filterPinyinMatches(term, items);
        return items;
    }

    protected List<Contact> searchByMobileInMembers(String term, List<Long> memberIds, boolean isFilter) {
        List<Contact> items = contactDao.queryBuilder()
                .where(Mobile.like("%" + term + "%"), new WhereCondition[]{isFilter ? MemberId.in(memberIds) : MemberId.notIn(memberIds), statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        markMobileMatches(term, items);
        return items;
    }

    /**
     * 通过用户名或者邮箱搜索
     */
    public List<Contact> searchByNameOrEmail(String term) {
        QueryBuilder<Contact> builder = contactDao.queryBuilder();
        // Unlike the other searches, this one applies no sort and no match marking. A row matching
        // on either name or email is returned once.
        WhereCondition condition1 = builder.and(MemberName.like("%" + term + "%"), statusCondition);
        WhereCondition condition2 = builder.and(Email.like("%" + term + "%"), statusCondition);
        return builder.whereOr(condition1, condition2, new WhereCondition[0])
                .list();
    }

    /**
     * 通过部门id集合搜索数据
     */
    public List<Contact> searchInDepartments(String term, List<Long> id) throws Exception {
        List<Contact> items = new ArrayList<>();
        if (StringUtil.isEmpty(term)) {
            return items;
        }
        //电话号码不参与搜索，返回空列表
        if (StringUtil.isNumeric(term) || term.startsWith("+")) {
        } else {
            //判断是否是拼音
            if (StringUtil.isLetters(term)) {
                items = searchByPinyinInDepartments(term, id);
            } else {
                items = searchByNameInDepartments(term, id);
            }
        }
        return items;
    }

    public long countActive() {
        // Counts only active contacts.
        return contactDao.queryBuilder().where(statusCondition, new WhereCondition[0]).count();
    }

    public long countByDepartment(long deptId) {
        // Unlike countActive, this counts every row in the department regardless of Status.
        return contactDao.queryBuilder()
                .where(DepartmentId.eq(deptId), new WhereCondition[0])
                .count();
    }

    protected List<Contact> searchByPinyinInDepartments(String term, List<Long> id) {
        QueryBuilder<Contact> builder = contactDao.queryBuilder();
        // The department restriction and active filter are ANDed into each pinyin branch before
        // the OR.
        WhereCondition condition = builder.and(NameQuanpin.like("%" + term + "%"), DepartmentId.in(id), statusCondition);
        WhereCondition condition2 = builder.and(NameInitialAll.like("%" + term + "%"), DepartmentId.in(id), statusCondition);
        List<Contact> contactList = builder.whereOr(condition, condition2, new WhereCondition[0])
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        filterPinyinMatches(term, contactList);
        return contactList;
    }

    protected List<Contact> searchByNameInDepartments(String term, List<Long> id) {
        List<Contact> items = contactDao.queryBuilder()
                .where(MemberName.like("%" + term + "%"), new WhereCondition[]{DepartmentId.in(id), statusCondition})
                .orderAsc(Sort, NameInitialAll, LastUpdateTime)
                .list();
        markNameMatches(term, items);
        return items;
    }
}
