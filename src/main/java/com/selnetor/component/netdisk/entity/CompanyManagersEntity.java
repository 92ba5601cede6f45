/*
 * Carries a company-level manage role plus a list of per-app role entries, each with an app id,
 * department ids and several permission ints. Both classes only hold values through getters and
 * setters, and both implement Serializable.
 */
package com.selnetor.component.netdisk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
 * adding, removing or retyping a field makes older serialized instances unreadable.
 */
public class CompanyManagersEntity implements Serializable {

    private int company_manage_role;
    /**
     * Null until set; for the whole object to serialize, the List implementation stored here must
     * itself be Serializable.
     */
    private List<CompanyAppRoleBean> company_app_role;

    public int getCompany_manage_role() {
        return company_manage_role;
    }

    public void setCompany_manage_role(int company_manage_role) {
        this.company_manage_role = company_manage_role;
    }

    public List<CompanyAppRoleBean> getCompany_app_role() {
        return company_app_role;
    }

    public void setCompany_app_role(List<CompanyAppRoleBean> company_app_role) {
        this.company_app_role = company_app_role;
    }

    public static class CompanyAppRoleBean implements Serializable {
        private int app_id;
        /**
         * Kept as one String, unlike the int ids, and never parsed or split here.
         */
        private String department_ids;
        private int role;
        private int set_permission;
        private int data_permission;
        private int admin_permission;

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public String getDepartment_ids() {
            return department_ids;
        }

        public void setDepartment_ids(String department_ids) {
            this.department_ids = department_ids;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getSet_permission() {
            return set_permission;
        }

        public void setSet_permission(int set_permission) {
            this.set_permission = set_permission;
        }

        public int getData_permission() {
            return data_permission;
        }

        public void setData_permission(int data_permission) {
            this.data_permission = data_permission;
        }

        public int getAdmin_permission() {
            return admin_permission;
        }

        public void setAdmin_permission(int admin_permission) {
            this.admin_permission = admin_permission;
        }
    }
}
