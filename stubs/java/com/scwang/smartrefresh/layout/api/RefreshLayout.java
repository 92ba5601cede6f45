/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshLayout, the layout as its listeners,
 * header and footer see it. One-letter members are the names the app calls; each comment gives the meaning.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** finishRefresh() */
    RefreshLayout l();

    /** finishLoadMore() */
    RefreshLayout k();

    /** Ends a running refresh (called while Refreshing): finishRefresh(). */
    RefreshLayout p();

    /** Ends a running load-more (called while Loading): finishLoadMore(). */
    RefreshLayout o();

    /** setEnableHeaderTranslationContent: whether the content moves down with the header. */
    RefreshLayout m(boolean enabled);

    /** setEnableFooterTranslationContent: whether the content moves up with the footer. */
    RefreshLayout l(boolean enabled);

    /** setPrimaryColorsId: [background, foreground] colour resources handed to the footer. */
    RefreshLayout c(@ColorRes int... primaryColorIds);
}
