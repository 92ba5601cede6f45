/*
 * View contract for a keyword list: load completion, empty search, paging, delete success and item
 * count.
 */
package com.selnetor.scrm.ui.bench.keyword;

import com.selnetor.goengine.mvp.IView;

public interface MyKeyWordView extends IView {
    void loadFinish();
    void setSearchEmpty();
    void loadMoreEnable(boolean enable);
    void showDeleteSucessMsg();
    void updateItemSize(Integer itemSize);
}
