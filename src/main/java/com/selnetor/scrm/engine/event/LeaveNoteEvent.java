/*
 * Immutable message carrying a single int list position that is fixed when the event is built.
 */
package com.selnetor.scrm.engine.event;

/**
 * 留言在列表中的位置（详情页处理后通知列表）
 */
public class LeaveNoteEvent {
    private final int position;

    public LeaveNoteEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
