package com.selnetor.scrm.ui.bench.search.precision;

import android.view.View;

import com.selnetor.goengine.mvp.IView;

/**
 * Precision search view contract: report the item count and supply the empty-state view.
 */
public interface PrecisionSearchView extends IView {

    void updateItemSize(Integer integer);

    View getEmptyView();
}
