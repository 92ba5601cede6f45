/*
 * Event carrying one GlobalSearchContacts.SearchContact. The preciseList field holds a single
 * object, not a list, and has no setter.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.GlobalSearchContacts;

public class SearchContactChangeEvent {
    private GlobalSearchContacts.SearchContact preciseList;

    public SearchContactChangeEvent(GlobalSearchContacts.SearchContact preciseList) {
        this.preciseList = preciseList;
    }

    public GlobalSearchContacts.SearchContact getPreciseList() {
        return preciseList;
    }
}
