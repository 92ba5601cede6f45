/*
 * Mutable bean for one row of the conversation list: the session's id and type, plus a summary of
 * its latest message (sender, text, type, time) and an unread counter. It has no logic; every
 * field is set and read through plain accessors.
 */
package com.selnetor.im.db.entity;

/**
 * One conversation of the session list, with its last message.
 */
public class Conversation {
    // 会话id
    private String sessionId;
    // Type.Session
    private int sessionType;
    // sender of the last message
    private String fromId;
    private String nick;
    // time of the last message, in seconds
    private long time;
    private String lastMessage;
    // Type.Message
    private int lastMessageType;
    /**
     * Defaults to 0 on a new instance; the class itself neither bounds nor resets it.
     */
    private int unreadCount;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getTime() {
        return time;
    }

    /**
     * Takes seconds, not milliseconds; a value such as System.currentTimeMillis() must be divided
     * by 1000 first.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
