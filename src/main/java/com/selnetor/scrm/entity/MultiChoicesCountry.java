/*
 * Adapts a Country into a MultiChoices entry: the state id becomes the id, the upper-cased name
 * initial becomes the index letter, and the English name fills nameInitialAll.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.Country;

public class MultiChoicesCountry extends MultiChoices {
    public MultiChoicesCountry(Country country) {
        this.id = country.getStateId();
        this.name = country.getName();
        this.nameInitial = country.getNameInitial().toUpperCase();
        this.nameInitialAll = country.getEnglishName();
    }

    @Override
    public int getItemType() {
        return TYPE_COUNTRY;
    }
}
