/*
 * Event pairing a LocalFlowItem with a createNew flag. Both are set in the constructor and can be
 * replaced later through the setters.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.LocalFlowItem;

public class CreateBranchEvent {

    /**
     * These fields are package-private, so classes in this package can read or change them without
     * the getters.
     */
    LocalFlowItem flowItem;
    boolean createNew;

    public CreateBranchEvent(LocalFlowItem flowItem, boolean createNew) {
        this.flowItem = flowItem;
        this.createNew = createNew;
    }

    public LocalFlowItem getFlowItem() {
        return flowItem;
    }

    public void setFlowItem(LocalFlowItem flowItem) {
        this.flowItem = flowItem;
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }
}
