/*
 * Shows or hides a list adapter's empty-state view through one shared instance, doing nothing when
 * the adapter or its empty view is null.
 */
package com.selnetor.scrm.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * <p>列表控件便捷操作</p>
 *
 */
public final class AdapterUtil {
    private AdapterUtil() {

    }

    /**
     * Sole instance; the private constructor keeps callers from making others.
     */
    public final static AdapterUtil instance = new AdapterUtil();

    /**
     * 显示空页面
     */
    public final void showEmptyView(BaseQuickAdapter<?, ?> adapter) {
        if (adapter != null) {
            View emptyView = adapter.getEmptyView();
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏空页面
     */
    public final void hideEmptyView(BaseQuickAdapter<?, ?> adapter) {
        if (adapter != null) {
            View emptyView = adapter.getEmptyView();
            if (emptyView != null) {
                // GONE rather than INVISIBLE, so the hidden empty view takes no layout space.
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
