/*
 * Callbacks a presenter uses to switch a search screen between empty, error, loading and content
 * states.
 */
package com.selnetor.scrm.ui.sell.search;

import com.selnetor.goengine.mvp.IView;

public interface SearchView extends IView {
    void showEmptyView();

    void showError(String s);

    void setLoading(boolean refresh);

    void showContent();

    void hideKeyboard();
}
