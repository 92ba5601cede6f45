/*
 * Pairs an email ID with summary text so subscribers can update that one email's summary.
 */
package com.selnetor.scrm.ui.email.event;

public class SetSummaryEvent {
    private long mailId;
    private String summary;

    public SetSummaryEvent(long mailId, String summary) {
        this.mailId = mailId;
        this.summary = summary;
    }

    public long getMailId() {
        return mailId;
    }

    public String getSummary() {
        return summary;
    }
}
