/*
 * Holds what the compose screen submits when it sends a mail or saves a draft, as sixteen String
 * properties with plain getters and setters and no validation or defaults. Every value, including
 * the isReply and isForward flags, is kept as text, and any field left unset stays null. The class
 * carries no serialization annotations, so any reflective mapping uses the Java field names as
 * keys.
 */
package com.selnetor.scrm.ui.email.entity;

/**
 * 写信页提交的邮件（发送或存草稿的请求参数）
 */
public class EditedMail {
    /**
     * Each recipient field is a single string, and this class neither checks nor splits its
     * contents.
     */
    private String to;
    private String cc;
    private String bcc;
    private String subject;
    private String content;
    /**
     * attach and images are opaque text here, and nothing parses them the way Email parses its
     * attach field.
     */
    private String attach;
    private String images;
    private String folder;
    /**
     * emailId, draftId and uid are independent strings, and nothing here keeps them consistent
     * with each other.
     */
    private String emailId;
    private String draftId;
    private String uid;
    private String oldAttach;
    private String oldSourceAttach;
    private String data;
    /**
     * These flags are strings rather than booleans, so the caller chooses the exact text that is
     * sent.
     */
    private String isReply;
    private String isForward;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOldAttach() {
        return oldAttach;
    }

    public void setOldAttach(String oldAttach) {
        this.oldAttach = oldAttach;
    }

    public String getOldSourceAttach() {
        return oldSourceAttach;
    }

    public void setOldSourceAttach(String oldSourceAttach) {
        this.oldSourceAttach = oldSourceAttach;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getIsForward() {
        return isForward;
    }

    public void setIsForward(String isForward) {
        this.isForward = isForward;
    }

}
