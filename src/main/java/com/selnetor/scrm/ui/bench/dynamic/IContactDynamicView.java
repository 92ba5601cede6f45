/*
 * View contract that combines IView, filter providing and displaying a list of Contact items as
 * salespeople.
 */
package com.selnetor.scrm.ui.bench.dynamic;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.ui.common.contactaction.IFilterProvider;

import java.util.List;

public interface IContactDynamicView extends IView, IFilterProvider {
    void showSaleMen(List<? extends Contact> list);
}
