/*
 * Wraps a Department as a MultiChoices entry with its id and name. hasChilden starts as true for
 * every department built here and stays true until setHasChilden changes it.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.Department;

public class MultiContactDepart extends MultiChoices {
    private boolean hasChilden;

    public MultiContactDepart(Department department) {
        super();
        this.id = department.getDepartmentId();
        this.name = department.getDepartmentName();
        this.hasChilden = true;
    }

    public boolean isHasChilden() {
        return hasChilden;
    }

    public void setHasChilden(boolean hasChilden) {
        this.hasChilden = hasChilden;
    }

    @Override
    public int getItemType() {
        return TYPE_DEPART;
    }
}
