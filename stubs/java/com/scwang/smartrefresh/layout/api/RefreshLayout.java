/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshLayout, the layout as its listeners,
 * header and footer see it.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Whether the content moves down with the header. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    /** Whether the content moves up with the footer. */
    RefreshLayout setEnableFooterTranslationContent(boolean enabled);

    /** [background, foreground] colour resources handed to the footer. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorIds);
}
