/*
 * Turns CRM contact data into a MultiChoices entry that also carries a ClientContact. One
 * constructor builds a stub from an id and a customer id. The other reads a ContactsList: it joins
 * first and last name, derives the index letter from the pinyin of that name, and copies the
 * avatar and emails.
 */
package com.selnetor.scrm.entity;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.selnetor.common.bean.MultiChoices;

/**
 * 联系人
 */
@SuppressWarnings("unused")
public class MultiChoicesCrmContact extends MultiChoices {
    //联系人信息
    private ClientContact relateContact;
    private String country;

    /**
     * Builds a placeholder contact that holds only the contact id and customer id, with zeros and
     * empty strings elsewhere; name and index letter are not set here.
     */
    public MultiChoicesCrmContact(Long id, Long customerId) {
        this.id = id;
        this.relateContact = new ClientContact(id, 0L, 0L, customerId, "", "", 0L, "", "", 0, "", "", "", "", "", "");
    }

    public MultiChoicesCrmContact(ContactsList entity) {
        this.id = entity.getContactsId();
        // Concatenation never yields null and turns a null part into the text null. Two empty
        // parts give a single space, which trims to empty and leads to the # letter.
        this.name = entity.getFirstName() + " " + entity.getLastName();
        try {
            if (TextUtils.isEmpty(name.trim())) {
                this.nameInitial = "#";
            } else {
                // Converts the whole name to pinyin with no separator and uses its first
                // character, upper-cased, as the index letter.
                nameInitialAll = Pinyin.toPinyin(name, "");
                this.nameInitial = nameInitialAll.substring(0, 1).toUpperCase();
            }
        } catch (Exception e) {
            // Any exception during the conversion falls back to #, the same letter used for a
            // blank name.
            e.printStackTrace();
            this.nameInitial = "#";
        }
        this.country = entity.getStateArea();
        // When a state area is present, the full contact is copied. Otherwise a reduced contact
        // keeps only the contact id and state id.
        if (country != null) {
            this.relateContact = transContact(entity);
        } else {
            this.relateContact = new ClientContact(entity.getContactsId(), 0L, 0L, 0L, "", "", entity.getStateId(), "", "", 0, "", "", "", "", "", "");
        }
        avatar = entity.getImgLogo();
        email = entity.getEmails();
    }

    private ClientContact transContact(ContactsList entity) {
        return new ClientContact(entity.getContactsId(), entity.getCompanyId(), entity.getSalesman(), entity.getCustomerId(), entity.getFirstName(),
                entity.getLastName(), entity.getStateId(), entity.getStateArea(), entity.getCity(), entity.getSex(),
                entity.getPosition(), entity.getImgLogo(), entity.getCustomerName(),
                entity.getEmails(), entity.getMobiles(), entity.getPhones()
        );
    }

    public ClientContact getRelateContact() {
        return relateContact;
    }

    public void setRelateContact(ClientContact relateContact) {
        this.relateContact = relateContact;
    }

    @Override
    public int getItemType() {
        return TYPE_SCRM_CONTACT;
    }
}
