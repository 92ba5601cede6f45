/*
 * Carries no data; posting the event type alone is the signal.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 接收回复，跟进数据的事件
 */

public class ReplyLeaveNoteEvent {

    public ReplyLeaveNoteEvent() {
    }
}
