/*
 * Event carrying one boolean flag, which no setter changes after construction.
 */
package com.selnetor.scrm.ui.email.event;

/**
 * 抄送、密送都已清空
 */
public class SenderEmptyEvent {
    private boolean empty;

    public SenderEmptyEvent(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
