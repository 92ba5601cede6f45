/*
 * Gson maps a company-manager payload into this object: one int manager role plus a list of
 * per-app role entries. Each entry carries an app id, a department-id string, a role code and
 * three int permission flags. Both classes implement Serializable so the whole tree can go through
 * Java serialization. For that to work, the list's runtime type must also be serializable; the
 * ArrayList that Gson builds is.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyManagersEntity implements Serializable {
    /**
     * Stays 0 when the JSON lacks the key, so 0 cannot be told apart from an absent role.
     */
    @SerializedName("company_manage_role")
    private int companyManageRole;
    @SerializedName("company_app_role")
    private List<CompanyAppRoleBean> companyAppRole;

    public int getCompanyManageRole() {
        return companyManageRole;
    }

    public void setCompanyManageRole(int companyManageRole) {
        this.companyManageRole = companyManageRole;
    }

    public List<CompanyAppRoleBean> getCompanyAppRole() {
        return companyAppRole;
    }

    public void setCompanyAppRole(List<CompanyAppRoleBean> companyAppRole) {
        this.companyAppRole = companyAppRole;
    }

    /**
     * Must stay Serializable, because serializing the outer object walks into each list element
     * and would throw NotSerializableException otherwise.
     */
    public static class CompanyAppRoleBean implements Serializable {
        @SerializedName("app_id")
        private int appId;
        /**
         * Kept as the raw JSON string; nothing here splits it into separate ids.
         */
        @SerializedName("department_ids")
        private String departmentIds;
        @SerializedName("role")
        private int role;
        /**
         * The three permission flags are ints, not booleans, so callers compare the raw values
         * themselves.
         */
        @SerializedName("set_permission")
        private int setPermission;// 是否有设置权限
        @SerializedName("data_permission")
        private int dataPermission;// 是否有数据权限
        @SerializedName("admin_permission")
        private int adminPermission;// 是否有管理权限

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getDepartmentIds() {
            return departmentIds;
        }

        public void setDepartmentIds(String departmentIds) {
            this.departmentIds = departmentIds;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getSetPermission() {
            return setPermission;
        }

        public void setSetPermission(int setPermission) {
            this.setPermission = setPermission;
        }

        public int getDataPermission() {
            return dataPermission;
        }

        public void setDataPermission(int dataPermission) {
            this.dataPermission = dataPermission;
        }

        public int getAdminPermission() {
            return adminPermission;
        }

        public void setAdminPermission(int adminPermission) {
            this.adminPermission = adminPermission;
        }
    }
}
