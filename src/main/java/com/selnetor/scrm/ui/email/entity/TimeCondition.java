/*
 * An immutable pair of a display-text resource id and a start timestamp. equals and hashCode both
 * use the two fields, so conditions with the same label and time count as equal.
 */
package com.selnetor.scrm.ui.email.entity;

/**
 * 邮件搜索的时间条件：name 为显示文字的资源 id，time 为起始时间戳（0 表示不限）
 */
public class TimeCondition {
    private final int name;
    private final long time;

    public TimeCondition(int name, long time) {
        this.name = name;
        this.time = time;
    }

    public int getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeCondition)) return false;
        TimeCondition that = (TimeCondition) o;
        return name == that.name && time == that.time;
    }

    @Override
    public int hashCode() {
        // Folds the long's high and low 32 bits into an int, the same mixing Long.hashCode uses.
        return 31 * name + (int) (time ^ (time >>> 32));
    }
}
