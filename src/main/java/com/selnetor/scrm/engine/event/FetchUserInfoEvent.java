/*
 * Event carrying one Contact, set at construction and exposed read-only through getContact.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.engine.db.Contact;

public class FetchUserInfoEvent {
    private Contact contact;

    public FetchUserInfoEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }

}
