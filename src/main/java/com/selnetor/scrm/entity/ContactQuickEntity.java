/*
 * Holds the result of quickly creating a contact: the contact's id, the id of its customer, and
 * its name.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 快速新建的联系人
 */
public class ContactQuickEntity implements Serializable {
    /**
     * Both ids are strings here, unlike the Long id in CustomerEntity, so compare them as text.
     */
    @SerializedName("contact_id")
    private String contactId;
    @SerializedName("customer_id")
    private String customerId;
    /**
     * The field is named name, but the JSON key is contact_name.
     */
    @SerializedName("contact_name")
    private String name;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
