/*
 * Holds one role as a flat record that also carries the id of the group it belongs to, mapped from
 * JSON by Gson.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

/**
 * 角色，属于一个角色组（roleGroupId）
 */
public class RoleEntity {
    private Long id;
    @SerializedName(value = "role_group_id")
    private Long roleGroupId;
    @SerializedName(value = "role_id")
    private Long roleId;
    @SerializedName(value = "role_name")
    private String roleName;

    /**
     * Takes the four values in field order; all are boxed and may be null.
     */
    public RoleEntity(Long id, Long roleGroupId, Long roleId, String roleName) {
        this.id = id;
        this.roleGroupId = roleGroupId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public RoleEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRoleGroupId() {
        return roleGroupId;
    }

    public void setRoleGroupId(Long roleGroupId) {
        this.roleGroupId = roleGroupId;
    }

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
