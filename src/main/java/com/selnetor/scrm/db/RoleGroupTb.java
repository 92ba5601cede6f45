/*
 * Saves and reads role groups with their roles in two tables. saveRoleGroups clears both tables,
 * then writes one group row and its role rows per incoming group, tagging each role with its group
 * id. getRoleGroupsWithRoles loads both tables and attaches to each group the roles whose group id
 * equals its own. getRolesByGroupId reads one group's roles ordered by role id.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.DaoSession;
import com.selnetor.scrm.engine.RoleEntityDao;
import com.selnetor.scrm.engine.RoleGroupEntityDao;
import com.selnetor.scrm.engine.db.RoleEntity;
import com.selnetor.scrm.engine.db.RoleGroup;
import com.selnetor.scrm.engine.db.RoleGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：角色组表操作类
 */

public class RoleGroupTb {

    private static RoleGroupEntityDao roleGroupDao;
    private static RoleEntityDao roleDao;

    private RoleGroupTb() {
        DaoSession daoSession = SelnetorDb.getSession();
        roleGroupDao = daoSession.getRoleGroupEntityDao();
        roleDao = daoSession.getRoleEntityDao();
    }

    public static RoleGroupTb create() {
        return new RoleGroupTb();
    }

    public void saveRoleGroups(RoleGroup data) throws Exception {
        List<RoleGroup.RoleGroupBean> datas = data.getRoleGroup();
        // A null or empty group list returns before the deletes, so the old groups and roles are
        // kept.
        if (datas == null || datas.isEmpty()) return;

        roleGroupDao.deleteAll();
        roleDao.deleteAll();
        // Both tables were emptied above, so after the loop they hold only this input, each group
        // inserted together with its roles.
        for (RoleGroup.RoleGroupBean dataBean : datas) {
            //存入角色组信息
            roleGroupDao.insertInTx(toEntity(dataBean));
            //存入角色信息
            List<RoleEntity> roleList = toRoleEntities(dataBean.getRoleList(), dataBean.getRoleGroupId());
            roleDao.insertInTx(roleList);
        }
    }

    private RoleGroupEntity toEntity(RoleGroup.RoleGroupBean dataBean) {
        RoleGroupEntity roleGroupEntity = new RoleGroupEntity();
        roleGroupEntity.setRoleGroupId(dataBean.getRoleGroupId());
        roleGroupEntity.setRoleGroupName(dataBean.getRoleGroupName());
        return roleGroupEntity;
    }

    /**
     * A null or empty role list yields an empty list, so the insert receives no role rows for that
     * group.
     */
    private List<RoleEntity> toRoleEntities(List<RoleGroup.RoleGroupBean.RoleListBean> datas, Long roleGroupId) {
        List<RoleEntity> roleEntities = new ArrayList<>();
        if (datas == null || datas.isEmpty()) return roleEntities;

        for (RoleGroup.RoleGroupBean.RoleListBean bean : datas) {
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.setRoleGroupId(roleGroupId);
            roleEntity.setRoleId(bean.getRoleId());
            roleEntity.setRoleName(bean.getRoleName());
            roleEntities.add(roleEntity);
        }
        return roleEntities;
    }

    public List<RoleGroupEntity> getRoleGroupsWithRoles() throws Exception {
        List<RoleGroupEntity> roleGroups = roleGroupDao.queryBuilder().build().list();
        List<RoleEntity> roles = roleDao.queryBuilder().build().list();
        // Every role is checked against every group, so the cost grows with groups times roles;
        // Long.equals compares the ids by value, not by reference.
        for (RoleGroupEntity roleGroup : roleGroups) { //初始化每组的列表
            for (RoleEntity role : roles) {
                if (role.getRoleGroupId().equals(roleGroup.getRoleGroupId())) {
                    roleGroup.addSubItem(role);
                }
            }
            //把SubItem中的数据存入SubList
            roleGroup.setSubList(roleGroup.getSubItems());
            //清空SubItem
            roleGroup.setSubItems(null);
        }
        return roleGroups;
    }

    public List<RoleEntity> getRolesByGroupId(Long groupId) throws Exception {
        // Roles come back sorted by role id ascending.
        return roleDao.queryBuilder().where(RoleEntityDao.Properties.RoleGroupId.eq(groupId))
                .orderAsc(RoleEntityDao.Properties.RoleId).build().list();
    }

}
