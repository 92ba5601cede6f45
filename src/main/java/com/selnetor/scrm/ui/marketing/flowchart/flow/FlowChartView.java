/*
 * A single callback through which the flow chart screen receives a manager flag.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow;

import com.selnetor.goengine.mvp.IView;

public interface FlowChartView extends IView {

    void isManager(boolean isManager);
}
