/*
 * Area picker contract with one callback; its wildcard type accepts a list of any Country subtype.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.selectarea;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.engine.db.Country;

import java.util.List;

public interface ISelectAreaView extends IView {
    void showCountry(List<? extends Country> countries);
}
