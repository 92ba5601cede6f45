/*
 * Turns a RoleGroupEntity into a MultiChoices item in the same way: the constructor copies the
 * group id and name into the inherited fields and sets hasChilden to true, while getItemType
 * reports TYPE_ROLE_GROUP.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.RoleGroupEntity;

public class MultiContactRoleGroup extends MultiChoices {

    private boolean hasChilden;

    public boolean isHasChilden() {
        return hasChilden;
    }

    public void setHasChilden(boolean hasChilden) {
        this.hasChilden = hasChilden;
    }

    public MultiContactRoleGroup(RoleGroupEntity entity) {
        this.id = entity.getRoleGroupId();
        this.name = entity.getRoleGroupName();
        hasChilden = true;
    }

    @Override
    public int getItemType() {
        return TYPE_ROLE_GROUP;
    }
}
