/*
 * Event carrying one count of selected addresses, as a number rather than a list.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 收件人、抄送、密送中已选地址的数目（写邮件页据此设置发送按钮）
 */
public class MailSelectSizeEvent {
    private int select;

    public MailSelectSizeEvent(int select) {
        this.select = select;
    }

    public int getSelect() {
        return select;
    }
}
