/*
 * View contract to refresh the details view and to place a call to a number.
 */
package com.selnetor.scrm.ui.bench.search.detail.costomer;

import com.selnetor.goengine.mvp.IView;

public interface SearchDetailsView extends IView {
    void viewUpdate();

    void callPhone(String contactPhone);
}
