/*
 * Event holding an int type code and view id, set only by the constructor.
 */
package com.selnetor.scrm.engine.event;

public class FlowChartItemClick {

    private int type;
    private int viewID;

    public FlowChartItemClick(int type, int viewID) {
        this.type = type;
        this.viewID = viewID;
    }
}
