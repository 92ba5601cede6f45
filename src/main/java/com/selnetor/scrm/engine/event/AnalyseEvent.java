/*
 * Immutable message carrying one read-count figure; both values are fixed at construction, and num
 * is a long.
 */
package com.selnetor.scrm.engine.event;

/**
 * 公告阅读统计：type 0 已读，1 未读；num 为人数
 */
public class AnalyseEvent {
    private final int type;
    private final long num;

    public AnalyseEvent(int type, long num) {
        this.type = type;
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public long getNum() {
        return num;
    }
}
