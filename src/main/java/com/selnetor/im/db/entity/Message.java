/*
 * Backend-neutral bean for a single chat message: addressing (session id and type, sender), the
 * codes for its kind and delivery state, the time, and text or attachment details such as local
 * path, remote URL, size, extension, dimensions and duration. Apart from plain accessors, its only
 * logic is identity: equals and hashCode key on messageId, so hash-based collections treat two
 * objects with the same id as one message. Objects whose id is still null are only equal to
 * themselves.
 */
package com.selnetor.im.db.entity;

import android.text.TextUtils;

/**
 * One chat message, whatever IM backend it came from; the types and states are the codes in
 * {@link Type}.
 */
public class Message {
    private String messageId;
    // 会话id: the peer of the conversation
    private String sessionId;
    // Type.Session
    private int sessionType;
    // 发送者id
    private String fromId;
    // Type.Message
    private int messageType;
    // Type.MessageStatus
    private int messageStatus;
    // 时间, in seconds
    private long time;
    private String text;
    private String fileName;
    private String fileDisplayName;
    // 本地路径
    private String filePath;
    // 远程地址
    private String fileUrl;
    private long fileSize;
    private String extension;
    private int width;
    private int height;
    private long duration;
    // marker of the visitor service messages ("isFirst", "isEnd")
    private String md5;
    // 访客进入时间
    private String visitorEnterTime;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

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

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDisplayName() {
        return fileDisplayName;
    }

    public void setFileDisplayName(String fileDisplayName) {
        this.fileDisplayName = fileDisplayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVisitorEnterTime() {
        return visitorEnterTime;
    }

    public void setVisitorEnterTime(String visitorEnterTime) {
        this.visitorEnterTime = visitorEnterTime;
    }

    /**
     * Two messages are the same message when their ids are equal, so a status update (a new object
     * for the same message) finds the row of the message it updates.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits, which is also the only way two messages with a null id
        // compare equal.
        if (this == o) {
            return true;
        }
        // A null id on this side returns false at once; a null id on the other side fails the
        // TextUtils.equals below, so a message with id "m1" never equals one whose id is unset.
        if (!(o instanceof Message) || messageId == null) {
            return false;
        }
        // TextUtils.equals compares by content, so two separate objects both holding id "m1" are
        // equal even if their status, text or time differ.
        return TextUtils.equals(messageId, ((Message) o).messageId);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash while messageId is null, matching equals, which then
        // only accepts the same object. Setting the id after the object was put in a HashSet or
        // used as a HashMap key changes its hash, so it can no longer be found there; set the id
        // before storing it.
        return messageId == null ? System.identityHashCode(this) : messageId.hashCode();
    }
}
