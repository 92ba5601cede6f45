package com.selnetor.scrm.ui.bench.search.detail;

import com.selnetor.goengine.mvp.IView;

/**
 * Search details view contract: refresh the display and place a call to a number.
 */
public interface SearchDetailsView extends IView {
    void viewUpdate();

    void callPhone(String number);
}
