/*
 * View contract for a bench screen: refresh, query inputs, load completion and refresh state.
 */
package com.selnetor.scrm.ui.bench;

import com.selnetor.goengine.mvp.IView;

public interface BenchHomeView extends IView {
    void refreshData();

    int getType();

    String getKeyword();

    void onLoadFinish();

    void setRefreshing(boolean refreshing);

    String getSearchText();
}
