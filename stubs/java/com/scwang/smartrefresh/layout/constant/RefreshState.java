/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshState, the state of a SmartRefreshLayout. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, RefreshReleased, LoadReleased,
    Refreshing, Loading
}
