/*
 * Models one role group as a top-level row of an expandable list from the BRVAH adapter library,
 * with Gson filling its fields and role list from JSON. getItemType and getLevel both return 0, so
 * every group reports the same view type and sits at depth zero.
 */
package com.selnetor.scrm.engine.db;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoleGroupEntity extends AbstractExpandableItem<RoleEntity> implements MultiItemEntity{

    /**
     * Filled from role_list, this is a separate field from the base class's own sub-item list. The
     * roles show as expandable children only once they are added through the base class's methods.
     */
    @SerializedName(value = "role_list")
    private List<RoleEntity> subList;
    @SerializedName(value = "role_group_id")
    private Long roleGroupId;
    @SerializedName(value = "company_id" )
    private Long companyId;
    @SerializedName(value = "role_group_name" )
    private String roleGroupName;
    /**
     * Kept as the raw JSON string rather than as a boolean.
     */
    @SerializedName(value = "is_default" )
    private String isDefault;
    @SerializedName(value = "last_update_time" )
    private String lastUpdateTime;

    public List<RoleEntity> getSubList() {
        return subList;
    }

    public void setSubList(List<RoleEntity> subList) {
        this.subList = subList;
    }

    public RoleGroupEntity() {
    }

    /**
     * Leaves subList null, so setSubList must be called before the roles are read.
     */
    public RoleGroupEntity(Long roleGroupId, Long companyId, String roleGroupName, String isDefault, String lastUpdateTime) {
        this.roleGroupId = roleGroupId;
        this.companyId = companyId;
        this.roleGroupName = roleGroupName;
        this.isDefault = isDefault;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long getRoleGroupId() {
        return roleGroupId;
    }

    public void setRoleGroupId(Long roleGroupId) {
        this.roleGroupId = roleGroupId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getRoleGroupName() {
        return roleGroupName;
    }

    public void setRoleGroupName(String roleGroupName) {
        this.roleGroupName = roleGroupName;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Because this returns a constant 0, an adapter that switches on item type treats every group
     * alike, and any child row type needs its own distinct value.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
