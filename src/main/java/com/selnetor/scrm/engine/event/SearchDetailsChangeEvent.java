/*
 * Wraps one PreciseSelect.PreciseList reference that is set in the constructor and exposed through
 * a getter, with no setter.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.PreciseSelect;

public class SearchDetailsChangeEvent {

    PreciseSelect.PreciseList preciseList;

    public SearchDetailsChangeEvent(PreciseSelect.PreciseList preciseList) {
        this.preciseList = preciseList;
    }

    public PreciseSelect.PreciseList getPreciseList() {
        return preciseList;
    }
}
