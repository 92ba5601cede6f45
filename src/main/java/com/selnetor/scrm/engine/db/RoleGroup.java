/*
 * Models the role group sync payload as a Gson tree three levels deep: a root object with a
 * role_group array, and each group holding its id, its name and a role_list array of roles. For
 * example
 * {"role_group":[{"role_group_id":1,"role_group_name":"A","role_list":[{"role_id":2,"role_name":"B"}]}]}
 * yields one RoleGroupBean whose roleList holds one RoleListBean with roleId 2.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 角色组同步数据（user_center/v3/role_group）
 */
public class RoleGroup {

    /**
     * Null when the role_group key is absent, while an empty array gives an empty list.
     */
    @SerializedName(value = "role_group")
    private List<RoleGroupBean> roleGroup;

    public List<RoleGroupBean> getRoleGroup() {
        return roleGroup;
    }

    public void setRoleGroup(List<RoleGroupBean> roleGroup) {
        this.roleGroup = roleGroup;
    }

    public static class RoleGroupBean {
        @SerializedName(value = "role_group_id")
        private Long roleGroupId;
        @SerializedName(value = "role_group_name")
        private String roleGroupName;
        /**
         * A role in this list carries no group id of its own; its group is the enclosing
         * RoleGroupBean.
         */
        @SerializedName(value = "role_list")
        private List<RoleListBean> roleList;

        public Long getRoleGroupId() {
            return roleGroupId;
        }

        public void setRoleGroupId(Long roleGroupId) {
            this.roleGroupId = roleGroupId;
        }

        public String getRoleGroupName() {
            return roleGroupName;
        }

        public void setRoleGroupName(String roleGroupName) {
            this.roleGroupName = roleGroupName;
        }

        public List<RoleListBean> getRoleList() {
            return roleList;
        }

        public void setRoleList(List<RoleListBean> roleList) {
            this.roleList = roleList;
        }

        public static class RoleListBean {
            @SerializedName(value = "role_id")
            private Long roleId;
            @SerializedName(value = "role_name")
            private String roleName;

            public Long getRoleId() {
                return roleId;
            }

            public void setRoleId(Long roleId) {
                this.roleId = roleId;
            }

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }
        }
    }
}
