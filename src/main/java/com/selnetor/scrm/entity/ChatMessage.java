/*
 * Data holder for one chat message parsed by Gson. Most fields get their JSON key from
 * @SerializedName, while id, name, avatar, content and messageType are matched by their own field
 * names. ChatMessageInfo holds a list of these. Only uid, kefuId, createTime, visitorEnterTime,
 * content and messageType have setters, so the remaining fields keep their parsed values.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    /**
     * uid receives the JSON _id key and id receives a separate id key, so a message carries two
     * distinct identifiers that should not be confused.
     */
    @SerializedName(value = "_id")
    private String uid;

    private String id;

    @SerializedName(value = "corp_id")
    private String corpId;

    @SerializedName(value = "im_id")
    private String imId;

    @SerializedName(value = "kefu_id")
    private String kefuId;

    @SerializedName(value = "event_type")
    private int eventType;

    /**
     * createTime, visitorEnterTime and serverCreateTime are numeric longs, whereas updatedAt and
     * createdAt stay the raw strings from the JSON and are never parsed.
     */
    @SerializedName(value = "create_time")
    private long createTime;

    @SerializedName(value = "visitor_enter_time")
    private long visitorEnterTime;

    @SerializedName(value = "detail_id")
    private String detailId;

    @SerializedName(value = "server_create_time")
    private long serverCreateTime;

    @SerializedName(value = "updated_at")
    private String updatedAt;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "client_id")
    private String clientId;

    private String name;

    private String avatar;

    private String content;

    private int messageType;


    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getId() {
        return id;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getImId() {
        return imId;
    }

    public void setKefuId(String kefuId) {
        this.kefuId = kefuId;
    }

    public String getKefuId() {
        return kefuId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getVisitorEnterTime() {
        return visitorEnterTime;
    }

    public void setVisitorEnterTime(long visitorEnterTime) {
        this.visitorEnterTime = visitorEnterTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getDetailId() {
        return detailId;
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

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
