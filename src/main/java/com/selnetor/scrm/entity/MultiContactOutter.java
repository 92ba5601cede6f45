/*
 * Adapts an outside contact, taken from a ContactEntity or an EmailContact, into a MultiChoices
 * entry. The ContactEntity path also keeps the department name in cutomerName. The EmailContact
 * path copies only the name and both initial fields.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.ui.email.entity.EmailContact;

public class MultiContactOutter extends MultiChoices {

    String cutomerName;

    public MultiContactOutter(ContactEntity entity) {
        this.id = entity.getContactorId();
        this.name = entity.getName();
        this.avatar = entity.getAvatar();
        String index = entity.getNameInitialAll();
        // The index letter is the first character of the full initial text, kept without
        // upper-casing. Null or empty text gives #, and nameInitialAll is then not set.
        if (index != null && index.length() > 0) {
            this.nameInitial = index.substring(0, 1);
            this.nameInitialAll = index;
        } else {
            this.nameInitial = "#";
        }
        cutomerName = entity.getDepartMentname();
    }

    public MultiContactOutter(EmailContact contact) {
        this.name = contact.getMemberName();
        this.nameInitial = contact.getNameInitial();
        this.nameInitialAll = contact.getNameInitialAll();
    }

    public String getCutomerName() {
        return cutomerName;
    }

    public void setCutomerName(String cutomerName) {
        this.cutomerName = cutomerName;
    }

    @Override
    public int getItemType() {
        return TYPE_OUTTER;
    }
}
