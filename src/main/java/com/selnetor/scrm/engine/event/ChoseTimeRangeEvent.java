/*
 * Immutable message describing a chosen time range: a type code, start and end dates kept as
 * strings, and a display title, all fixed at construction.
 */
package com.selnetor.scrm.engine.event;

/**
 * 选定的统计时间段
 */
public class ChoseTimeRangeEvent {
    private final int type;
    private final String startDate;
    private final String endDate;
    private final String title;

    /**
     * Arguments are stored as given, without parsing the dates.
     */
    public ChoseTimeRangeEvent(int type, String startDate, String endDate, String title) {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTitle() {
        return title;
    }
}
