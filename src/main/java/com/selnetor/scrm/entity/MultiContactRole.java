/*
 * Turns a RoleEntity into a MultiChoices item: the constructor copies the role id and name into
 * the inherited id and name and sets hasChilden to true, and getItemType reports TYPE_ROLE.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.RoleEntity;

public class MultiContactRole extends MultiChoices {

    private boolean hasChilden;

    public boolean isHasChilden() {
        return hasChilden;
    }

    public void setHasChilden(boolean hasChilden) {
        this.hasChilden = hasChilden;
    }

    public MultiContactRole(RoleEntity entity) {
        this.id = entity.getRoleId();
        this.name = entity.getRoleName();
        hasChilden = true;
    }

    @Override
    public int getItemType() {
        return TYPE_ROLE;
    }
}
