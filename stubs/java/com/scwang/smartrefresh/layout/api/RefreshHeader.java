/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshHeader, the view shown above the content while pulling and refreshing. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
