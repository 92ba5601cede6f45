/*
 * Wraps a Position as a MultiChoices entry with its id and name. hasChilden starts as true for
 * every position built here and stays true until setHasChilden changes it.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.Position;

public class MultiContactPosition extends MultiChoices {
    private boolean hasChilden;

    public MultiContactPosition(Position entity) {
        super();
        this.id = entity.getPositionId();
        this.name = entity.getPositionName();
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
        return TYPE_POSITION;
    }
}
