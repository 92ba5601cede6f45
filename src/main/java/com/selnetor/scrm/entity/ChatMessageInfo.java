/*
 * Gson-mapped wrapper holding a chat's visitor, client id, contact id and wait time together with
 * its ChatMessage list.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessageInfo {

    @SerializedName(value = "client_id")
    private String clientId;

    private String visitor;

    @SerializedName(value = "contacts_id")
    private Long contactsId;

    @SerializedName(value = "wait_time")
    private Long waitTime;

    private List<ChatMessage> list;


    /**
     * waitTime is a boxed Long that stays null when wait_time is absent; this getter returns 0
     * instead of throwing on unboxing.
     */
    public long getWaitTime() {
        return waitTime == null ? 0L : waitTime;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * This returns the boxed value, so it may be null.
     */
    public Long getContactsId() {
        return contactsId;
    }

    public List<ChatMessage> getList() {
        return list;
    }

}
