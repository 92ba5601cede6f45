/*
 * Event object for message notifications. The constructor sets only type and message, and appId
 * and status stay null until their setters run. Receivers must check them for null before
 * unboxing, above all for types other than a received push.
 */
package com.selnetor.scrm.entity;

/**
 * 消息通知：type 1 收到推送，2 本页更新，3 需要刷新；appId、status 为推送消息的
 */
public class MsgNotifyEvent {
    private int type;
    private String message;
    private Long appId;
    private Integer status;

    public MsgNotifyEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
