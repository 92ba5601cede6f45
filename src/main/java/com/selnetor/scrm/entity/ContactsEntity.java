/*
 * Reads the contact_id key into a primitive long named id, which stays 0 if the key is absent.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 访客对应的联系人
 */
public class ContactsEntity {
    @SerializedName("contact_id")
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
