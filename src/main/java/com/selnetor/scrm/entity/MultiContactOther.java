/*
 * Copies id, name, email and both initial fields from an EmailContact into a MultiChoices entry
 * that reports the fixed item type 15.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.ui.email.entity.EmailContact;

public class MultiContactOther extends MultiChoices {

    public MultiContactOther(EmailContact contact) {
        this.id = contact.getId();
        this.name = contact.getMemberName();
        this.email = contact.getEmail();
        this.nameInitial = contact.getNameInitial();
        this.nameInitialAll = contact.getNameInitialAll();
    }

    @Override
    public int getItemType() {
        return 15;
    }
}
