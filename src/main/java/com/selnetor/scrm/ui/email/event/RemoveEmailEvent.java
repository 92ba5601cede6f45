/*
 * Names a single email by its ID for removal from the list data.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 删除邮件列表中的数据
 */

public class RemoveEmailEvent {
    private long emailId;

    public RemoveEmailEvent(long emailId) {
        this.emailId = emailId;
    }

    public long getEmailId() {
        return emailId;
    }
}
