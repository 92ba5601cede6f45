/*
 * Display operations a local search presenter drives: clearing and counting results, refreshing an
 * item range, showing the keyword, toggling load-more and showing an error.
 */
package com.selnetor.scrm.ui.common.search.local;

import com.selnetor.goengine.mvp.IView;

/**
 * 搜索页面
 *
 */
public interface SearchView extends IView {

    void clearResults();

    void showCount(int count);

    void updateItem(Integer itemPosition, int size);

    void showKeyword(String keyword);

    void enableLoadMore(boolean enabled);

    void showError(int msgId);
}
