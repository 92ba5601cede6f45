/*
 * Stars or unstars one or more emails; if no IDs are passed, getEmailIds returns an empty array.
 */
package com.selnetor.scrm.ui.email.event;

public class StarEmailEvent {
    private long[] emailIds;
    private boolean isStar;

    public StarEmailEvent(boolean isStar, long... emailIds) {
        this.emailIds = emailIds;
        this.isStar = isStar;
    }

    public long[] getEmailIds() {
        return emailIds;
    }

    public boolean isStar() {
        return isStar;
    }
}
