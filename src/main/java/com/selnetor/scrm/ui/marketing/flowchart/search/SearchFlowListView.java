/*
 * Callbacks for the flow search list to toggle load-more and to finish.
 */
package com.selnetor.scrm.ui.marketing.flowchart.search;

import com.selnetor.goengine.mvp.IView;

public interface SearchFlowListView extends IView {
    void loadMoreEnable(boolean isLoadMore);

    void onFinish();
}
