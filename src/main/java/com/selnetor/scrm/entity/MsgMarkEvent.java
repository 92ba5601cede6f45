/*
 * Event object carrying the id of one message marked as read; the boxed id may be null.
 */
package com.selnetor.scrm.entity;

/**
 * 标记为已读的消息
 */
public class MsgMarkEvent {
    private Long messageId;

    public MsgMarkEvent(Long messageId) {
        this.messageId = messageId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

}
