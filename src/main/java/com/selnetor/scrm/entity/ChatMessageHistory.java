/*
 * Read-only data holder for one chat session record parsed by Gson. Every field has a getter and
 * none has a setter, so values come only from the JSON. Snake_case keys are mapped through
 * @SerializedName, while id, url, ip, country, status, visitor, utc and avatar match keys of the
 * same name.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

public class ChatMessageHistory {


    /**
     * As in ChatMessage, _id goes into uid and a plain id key goes into id, so the two values can
     * differ.
     */
    @SerializedName(value = "_id")
    private String uid;

    private String id;

    @SerializedName(value = "corp_id")
    private String corpId;

    @SerializedName(value = "client_id")
    private String clientId;

    @SerializedName(value = "kefu_id")
    private String kefuId;

    /**
     * contactsId is a primitive long, so a missing or null contacts_id reads as 0 here, unlike the
     * boxed Long in ChatMessageInfo.
     */
    @SerializedName(value = "contacts_id")
    private long contactsId;

    private String url;

    @SerializedName(value = "client_device")
    private String clientDevice;

    @SerializedName(value = "visitor_im_id")
    private String visitorImId;

    private String ip;

    /**
     * openTime, closeTime and waitTime are separate longs. waitTime is read straight from
     * wait_time and is not derived from the other two.
     */
    @SerializedName(value = "open_time")
    private long openTime;

    @SerializedName(value = "close_time")
    private long closeTime;

    private String country;

    private int status;

    @SerializedName(value = "visitor_type")
    private int visitorType;

    @SerializedName(value = "server_create_time")
    private long serverCreateTime;

    @SerializedName(value = "updated_at")
    private String updatedAt;

    @SerializedName(value = "created_at")
    private String createdAt;

    private String visitor;

    /**
     * utc is kept as a raw string, not a number or time type.
     */
    private String utc;

    @SerializedName(value = "wait_time")
    private long waitTime;

    @SerializedName(value = "kefu_name")
    private String kefuName;

    private String avatar;


    public String getUid() {
        return uid;
    }

    public String getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getUrl() {
        return url;
    }

    public String getClientDevice() {
        return clientDevice;
    }

    public String getKefuId() {
        return kefuId;
    }

    public String getVisitorImId() {
        return visitorImId;
    }

    public String getIp() {
        return ip;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public String getCountry() {
        return country;
    }

    public int getVisitorType() {
        return visitorType;
    }

    public long getServerCreateTime() {
        return serverCreateTime;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getUtc() {
        return utc;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public int getStatus() {
        return status;
    }

    public String getKefuName() {
        return kefuName;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getContactsId() {
        return contactsId;
    }
}
