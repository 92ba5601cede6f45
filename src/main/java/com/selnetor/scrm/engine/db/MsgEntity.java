/*
 * Gson model of one pushed application message. The eight-argument constructor covers eight
 * fields, and checkIds is filled only by Gson or by setCheckIds. status is boxed, so a message
 * without a status key holds null rather than any of the listed codes.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 应用推送消息；status 0 未读，1 已发送，2 已读
 */
public class MsgEntity implements Serializable {
    /**
     * messageId is a Long while checkIds holds ids as Strings, so matching them needs a
     * conversion, for example messageId 42 against the string "42".
     */
    @SerializedName(value = "message_id")
    private Long messageId;
    @SerializedName(value = "app_id")
    private Long appId;
    @SerializedName(value = "type_id")
    private Integer typeId;
    @SerializedName(value = "subject")
    private String subject;
    @SerializedName(value = "message")
    private String message;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "status")
    private Integer status;
    /**
     * Stored as received from JSON; no conversion happens in this class.
     */
    @SerializedName(value = "send_time")
    private Long sendTime;
    /**
     * 随推送下发、需同步状态的消息 id，不入库
     */
    @SerializedName(value = "check_ids")
    private List<String> checkIds;

    /**
     * Omits checkIds, so an instance built here returns null from getCheckIds until setCheckIds is
     * called.
     */
    public MsgEntity(Long messageId, Long appId, Integer typeId, String subject, String message, String content, Integer status, Long sendTime) {
        this.messageId = messageId;
        this.appId = appId;
        this.typeId = typeId;
        this.subject = subject;
        this.message = message;
        this.content = content;
        this.status = status;
        this.sendTime = sendTime;
    }

    public MsgEntity() {
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public List<String> getCheckIds() {
        return checkIds;
    }

    /**
     * Keeps the given list reference as it is, without copying.
     */
    public void setCheckIds(List<String> checkIds) {
        this.checkIds = checkIds;
    }

}
