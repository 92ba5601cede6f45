/*
 * View contract for the flow chart list: the presenter pushes the page total, the selected chart
 * name, load-more state and creator visibility, and can fetch the empty-state view.
 */
package com.selnetor.scrm.ui.marketing.flowchart.list;

import android.view.View;

import com.selnetor.goengine.mvp.IView;

public interface FlowChartListView extends IView {

    void updateTotalPage(int totalPage);

    void updateSelect(String flowChartName);

    View getEmptyView();

    void loadMoreEnable(boolean isLoadMore);

    /**
     * @param hide hides the creator information.
     */
    void hideCreator(boolean hide);
}
