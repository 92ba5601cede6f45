package com.selnetor.scrm.ui.bench.search.business;

import android.view.View;

import com.selnetor.goengine.mvp.IView;

/**
 * Business search view contract: update the item count, supply the empty-state view, and switch
 * load-more on or off.
 */
public interface BusinessSearchView extends IView {
    void updateItemSize(Integer integer);

    View getEmptyView();

    void loadMoreEnable(boolean enable);
}
