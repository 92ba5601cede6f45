/*
 * Reads and replaces the local department table through a greenDAO DAO, and most queries keep only
 * rows with status 1, ordered by the sort column. Searches choose a pinyin/initials query or a
 * name query, depending on whether StringUtil.isLetters accepts the key. Each search reuses a
 * compiled query per instance, then writes the matched span onto every returned entity. Tree
 * helpers follow parent ids, either one level down or through every descendant of the departments
 * a given user leads, by running one child query per department. Small helpers turn the resulting
 * entity lists into lists of ids.
 */
package com.selnetor.scrm.db;

import android.support.annotation.NonNull;

import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.scrm.db.depart.DirectSubDepartSearcher;
import com.selnetor.scrm.db.depart.SubDepartSearcher;
import com.selnetor.scrm.db.depart.TopSubDepartSearcher;
import com.selnetor.scrm.engine.DepartmentDao;
import com.selnetor.scrm.engine.db.Department;
import com.selnetor.scrm.utils.SearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Every getInstance call builds a new object, and each constructor reassigns the static
 * departmentDao from the current session. An instance made after SelnetorDb.switchUser therefore
 * reads the new user's database. The two cached queries live per instance, so they only help
 * repeated calls on the same object.
 */
public class DepartmentTb {
    /**
     * Compiled pinyin/initials search. It is built on the first letter search and afterwards only
     * rebound with new LIKE values.
     */
    private Query<Department> cachedQuery;
    /**
     * Same reuse for the name search; bound parameter 0 is the name pattern.
     */
    private Query<Department> cachedNameQuery;
    private static DepartmentDao departmentDao;
    /**
     * Status 1 marks an active department. Every query that appends this condition hides inactive
     * rows from callers.
     */
    private WhereCondition statusCondition = DepartmentDao.Properties.Status.eq(1);

    private DepartmentTb() {
        departmentDao = SelnetorDb.getSession().getDepartmentDao();
    }

    public static DepartmentTb getInstance() {
        return new DepartmentTb();
    }

    /**
     * 用传入的数据替换本地库中的全部部门，数据为空时不做处理
     *
     * @param list 新的部门数据
     */
    public void replaceAll(List<Department> list) throws Exception {
        // A null or empty list leaves the table untouched, so this method cannot be used to clear
        // the departments.
        if (list == null || list.isEmpty()) return;
        // The delete runs on its own, before the batch insert, which writes all new rows in one
        // transaction.
        departmentDao.deleteAll();
        departmentDao.insertInTx(list);
    }

    /**
     * 获取所有有效部门，按排序字段升序
     */
    public List<Department> queryAll() throws Exception {
        return departmentDao.queryBuilder()
                .where(statusCondition)
                .orderAsc(DepartmentDao.Properties.Sort)
                .list();
    }

    /**
     * 根据父部门 id 获取其下的子部门
     */
    public List<Department> queryByParentId(Long topId) throws Exception {
        // Only one level down: grandchildren are not returned.
        return departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.DepartmentPid.eq(topId), new WhereCondition[]{statusCondition})
                .orderAsc(DepartmentDao.Properties.Sort)
                .list();
    }

    /**
     * 获取 {@param departId} 下的所有子部门，不递归
     *
     * @param departId 待查询的父本部门 id
     * @param excludeSubs 排除的子部门列表
     * @param includeSubs 包含的子部门列表
     * @return 子部门集合
     */
    public List<Department> queryChildren(Long departId, List<Long> excludeSubs, List<Long> includeSubs) {
        QueryBuilder<Department> builder = departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.DepartmentPid.eq(departId), new WhereCondition[]{statusCondition})
                .orderAsc(DepartmentDao.Properties.Sort);
        // Empty filter lists are skipped so they add no restriction. When both are given they are
        // ANDed: children {1,2,3} with exclude [2] and include [2,3] give only 3.
        if (excludeSubs != null && !excludeSubs.isEmpty()) {
            builder = builder.where(DepartmentDao.Properties.DepartmentId.notIn(excludeSubs));
        }
        if (includeSubs != null && !includeSubs.isEmpty()) {
            builder = builder.where(DepartmentDao.Properties.DepartmentId.in(includeSubs));
        }
        return builder.list();
    }

    /**
     * search match departments
     *
     * @param input search key word
     * @return list have been highlighted
     */
    public List<Department> search(String input) {
        // Keys that StringUtil.isLetters accepts are matched against the pinyin columns; any other
        // key is matched against the display name.
        if (StringUtil.isLetters(input)) {
            return searchByPinyinOrInitial(input);
        }
        return searchByName(input);
    }

    private List<Department> searchByPinyinOrInitial(String key) {
        // The surrounding % makes LIKE a substring match; any % or _ inside the key also acts as a
        // wildcard.
        String matchKey = "%" + key + "%";
        if (cachedQuery == null) {
            QueryBuilder<Department> builder = departmentDao.queryBuilder();
            // The OR of full pinyin and initials is ANDed with the status condition. Only the two
            // LIKE values are rebound on later calls.
            cachedQuery = builder.where(builder.or(DepartmentDao.Properties.NameQuanpin.like(matchKey),
                    DepartmentDao.Properties.NameInitialAll.like(matchKey)), new WhereCondition[]{statusCondition})
                    .orderAsc(DepartmentDao.Properties.Sort).build();
        } else {
            // 参数 0 为全拼，参数 1 为首字母
            cachedQuery.setParameter(0, matchKey);
            cachedQuery.setParameter(1, matchKey);
        }
        // SQL only supplies candidates. filterMatches then drops rows whose match cannot be placed
        // and writes the highlight range in place.
        List<Department> list = cachedQuery.list();
        filterMatches(key, list);
        return list;
    }

    private List<Department> searchByName(String key) {
        String matchKey = "%" + key + "%";
        if (cachedNameQuery == null) {
            cachedNameQuery = departmentDao.queryBuilder()
                    .where(DepartmentDao.Properties.DepartmentName.like(matchKey), new WhereCondition[]{statusCondition})
                    .orderAsc(DepartmentDao.Properties.Sort).build();
        } else {
            cachedNameQuery.setParameter(0, matchKey);
        }
        List<Department> list = cachedNameQuery.list();
        highlightMatches(key, list);
        return list;
    }

    /**
     * Returns each top department's leader id, not its department id, in the departments' sort
     * order.
     */
    public List<Long> getTopDepartmentIds() {
        return collectLeaderIds(queryTopDepartments());
    }

    /**
     * 获取顶级部门
     *
     * @return 顶级部门
     */
    public List<Department> queryTopDepartments() {
        SubDepartSearcher searcher = new TopSubDepartSearcher();
        // The top-level condition is built by TopSubDepartSearcher with 0 as its argument.
        return departmentDao.queryBuilder()
                .where(searcher.buildDepartCondition(0L), new WhereCondition[]{statusCondition})
                .orderAsc(DepartmentDao.Properties.Sort)
                .list();
    }

    /**
     * 获取部门信息的最后更新时间，无数据时返回 "0"
     *
     * @return 最后更新时间
     */
    public String getLastUpdateTime() throws Exception {
        // Takes the newest row by LastUpdateTime across all rows, active or not. limit(1) ensures
        // unique() sees at most one row.
        Department first = departmentDao.queryBuilder().limit(1).offset(0)
                .orderDesc(DepartmentDao.Properties.LastUpdateTime)
                .build()
                .unique();
        return first != null ? first.getLastUpdateTime() : "0";
    }

    /**
     * filter matches that not complied with condition
     */
    private void filterMatches(String key, List<Department> list) {
        List<Department> valids = new ArrayList<>();
        for (Department department : list) {
            // Every candidate starts with type 0 and an empty range. Only a successful match below
            // writes a range.
            department.setType(0);
            department.setStartIndex(0);
            department.setEndIndex(0);

            String namePinyin = department.getNameQuanpin().toLowerCase();
            // Full-pinyin highlighting is tried only for keys of two or more letters. A single
            // letter such as "x" always goes to the initials column.
            if (key.length() > 1 && namePinyin.contains(key.toLowerCase())) {
                SearchUtil.computeMatchRange(key, department.getDepartmentName(), department);
            } else {
                // In the initials column one letter stands for one character. Key "jsb" found at
                // index 1 of "xjsb" gives start 1 and end 4.
                int index = department.getNameInitialAll().toLowerCase().indexOf(key.toLowerCase());
                if (index > -1) {
                    department.setStartIndex(index);
                    department.setEndIndex(index + key.length());
                }
            }

            // The indexes are reset above, so a row with no match is dropped. An initials match at
            // index 0 still passes, because end then equals the key length.
            if (department.getStartIndex() + department.getEndIndex() > 0) {
                valids.add(department);
            }
        }

        // update data
        list.clear();
        list.addAll(valids);
    }

    private List<Long> collectLeaderIds(List<Department> list) {
        List<Long> result = new ArrayList<>();
        for (Department department : list) {
            result.add(leaderIdOf(department));
        }
        return result;
    }

    private List<Long> collectDepartmentIds(List<Department> list) {
        List<Long> result = new ArrayList<>();
        for (Department department : list) {
            result.add(department.getDepartmentId());
        }
        return result;
    }

    private void highlightMatches(String key, List<Department> datas) {
        for (Department department : datas) {
            String name = department.getDepartmentName();
            department.setType(0);

            // Both sides are lowercased, so "Dept" matches "dept". For example, name "Sales Dept"
            // with key "dept" gives start 6 and end 10. If the name lacks the key, start is -1 and
            // end is the key length minus 1.
            int start = name.toLowerCase().indexOf(key.toLowerCase());
            department.setStartIndex(start);
            department.setEndIndex(start + key.length());
        }
    }

    private Long leaderIdOf(Department department) {
        return department.getDepartmentLeaderId();
    }

    @NonNull
    public List<Long> getSubDepartmentIds(Long id) throws Exception {
        // Builds a fresh instance, so the ids come from the current session. The rows are those
        // matching the condition DirectSubDepartSearcher builds for id.
        List<Department> subs = DepartmentTb.getInstance().querySubDepartments(id);
        return collectDepartmentIds(subs);
    }

    public List<Department> querySubDepartments(Long departId) throws Exception {
        SubDepartSearcher searcher = new DirectSubDepartSearcher();
        return departmentDao.queryBuilder()
                .where(searcher.buildDepartCondition(departId), new WhereCondition[]{statusCondition})
                .orderAsc(DepartmentDao.Properties.Sort)
                .list();
    }

    @NonNull
    public List<Long> getDescendantIds(Long userId) throws Exception {
        List<Department> list = queryDescendants(userId);
        return collectDepartmentIds(list);
    }

    private List<Department> queryDescendants(Long userId) throws Exception {
        // Roots are the active departments whose leader id equals userId.
        List<Department> topDeparts = departmentDao.queryBuilder()
                .where(DepartmentDao.Properties.DepartmentLeaderId.eq(userId), new WhereCondition[]{statusCondition})
                .orderAsc(DepartmentDao.Properties.Sort)
                .list();
        List<Department> targetSubs = new ArrayList<>();
        targetSubs.addAll(topDeparts);
        // Roots come first. Then, for each root, its child list follows, then the subtrees below
        // those children. A department reachable from two roots, such as a led department under
        // another led one, appears more than once.
        collectDescendants(topDeparts, targetSubs);
        return targetSubs;
    }

    private void collectDescendants(List<Department> parentDeparts, List<Department> container) throws Exception {
        for (Department depart : parentDeparts) {
            // No include or exclude filters are passed, so every active child is followed; the
            // recursion goes as deep as the tree.
            List<Department> temps = queryChildren(depart.getDepartmentId(), null, null);
            // A leaf ends its branch without any further query.
            if (temps == null || temps.isEmpty()) continue;

            container.addAll(temps);
            collectDescendants(temps, container);
        }
    }
}
