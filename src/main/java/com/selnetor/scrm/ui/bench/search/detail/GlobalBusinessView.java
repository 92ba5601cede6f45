/*
 * View contract with one callback, for when adding a customer succeeds.
 */
package com.selnetor.scrm.ui.bench.search.detail;

import com.selnetor.goengine.mvp.IView;

public interface GlobalBusinessView extends IView {
    void addCustomerSuccess();
}
