/*
 * Reports how a send or a draft save ended: status is success, isSave tells a draft save from a
 * send, and msg is text to show. SendMailJob posts it on the EventBus.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 邮件发送完成的事件
 */

public class EmailSendStatusEvent {
    boolean status;
    boolean isSave;
    String msg;

    /**
     * No constructor sets saveUid or saveFlder, so they stay 0 and null until their setters are
     * called.
     */
    public long getSaveUid() {
        return saveUid;
    }

    public void setSaveUid(long saveUid) {
        this.saveUid = saveUid;
    }

    long saveUid;

    public String getSaveFlder() {
        return saveFlder;
    }

    public void setSaveFlder(String saveFlder) {
        this.saveFlder = saveFlder;
    }

    String saveFlder;

    public EmailSendStatusEvent(boolean status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public EmailSendStatusEvent(boolean status, boolean isSave, String msg) {
        this.status = status;
        this.isSave = isSave;
        this.msg = msg;
    }

    /**
     * Leaves msg null, as the job does after a successful send.
     */
    public EmailSendStatusEvent(boolean status, boolean isSave) {
        this.status = status;
        this.isSave = isSave;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public boolean isStatus() {
        return status;
    }

    public EmailSendStatusEvent setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public EmailSendStatusEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
