/*
 * Event bundling a list of LocalFlowItem entries to delete with the one item the operation is
 * performed on.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.LocalFlowItem;

import java.util.ArrayList;

public class FlowChartDelete {

    ArrayList<LocalFlowItem> deleteList;

    LocalFlowItem flowItem;

    /**
     * The itemToOpt argument is stored in flowItem, so getFlowItem returns it. The list is kept by
     * reference, so changes the sender makes afterwards are visible to the receiver.
     */
    public FlowChartDelete(ArrayList<LocalFlowItem> deleteList, LocalFlowItem itemToOpt) {
        this.deleteList = deleteList;
        this.flowItem = itemToOpt;
    }


    public ArrayList<LocalFlowItem> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(ArrayList<LocalFlowItem> deleteList) {
        this.deleteList = deleteList;
    }

    public LocalFlowItem getFlowItem() {
        return flowItem;
    }

    public void setFlowItem(LocalFlowItem flowItem) {
        this.flowItem = flowItem;
    }
}
