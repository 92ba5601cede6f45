/*
 * Holds one mail's uid together with its folder and four status flags: read, reply, star and
 * forward. Email documents that its transient status flags are taken from this class. The fields
 * here are plain values with getters and setters and carry no rules of their own.
 */
package com.selnetor.scrm.ui.email.entity;

/**
 * 邮件 uid 及其在文件夹中的已读、回复、星标、转发状态
 */
public class EmailId {
    /**
     * This field is boxed and separate from uid, and it stays null when the object is built with
     * the no-argument constructor.
     */
    private Long id;
    private long uid;
    /**
     * Stored alongside the uid, so each set of flags belongs to one uid and folder pair.
     */
    private String folder;
    private boolean read;
    private boolean reply;
    private boolean star;
    private boolean forward;

    public EmailId(Long id, long uid, String folder, boolean read, boolean reply, boolean star, boolean forward) {
        this.id = id;
        this.uid = uid;
        this.folder = folder;
        this.read = read;
        this.reply = reply;
        this.star = star;
        this.forward = forward;
    }

    public EmailId() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

}
