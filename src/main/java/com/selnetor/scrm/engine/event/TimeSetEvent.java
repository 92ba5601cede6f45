/*
 * Immutable message carrying a period type string plus start and end times as long values, all
 * fixed at construction.
 */
package com.selnetor.scrm.engine.event;

/**
 * 访客窗口的时间设置：周期类型与起止时间
 */
public class TimeSetEvent {
    private final String mFirstType;
    private final long mStartTime;
    private final long mEndTime;

    public TimeSetEvent(String firstType, long startTime, long endTime) {
        this.mFirstType = firstType;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    /**
     * Getter names keep the m field prefix, so callers use getmFirstType, getmStartTime and
     * getmEndTime.
     */
    public String getmFirstType() {
        return mFirstType;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }
}
