/*
 * Marks one or more emails read or unread; the varargs IDs let a call such as new
 * ReadEmailEvent(true, 5, 9) cover both.
 */
package com.selnetor.scrm.ui.email.event;

public class ReadEmailEvent {
    private long[] emailIds;
    private boolean isRead;

    public ReadEmailEvent(boolean isRead, long... emailIds) {
        this.emailIds = emailIds;
        this.isRead = isRead;
    }

    public long[] getEmailIds() {
        return emailIds;
    }

    public boolean isRead() {
        return isRead;
    }
}
