/*
 * View contract for a paged contact list: load end, paging toggle, search key display and empty
 * view.
 */
package com.selnetor.scrm.ui.bench.search.detail.contact;

import com.selnetor.goengine.mvp.IView;

public interface BusinessContactView extends IView {
    void loadFinish();

    void setLoadMoreEnable(boolean enable);

    void showSearchKey(String key);

    void showEmptyView();
}
