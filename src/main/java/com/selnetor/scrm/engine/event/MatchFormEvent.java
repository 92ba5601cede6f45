/*
 * Immutable message carrying a form-match result: a tag string, the list of matched WidgetsData
 * entries, and an optional input value.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.WidgetsData;

import java.util.List;

/**
 * 表单匹配结果：tag 为 CONTACT 或 CUSTOMER，data 为匹配到的表单项，value 为用于匹配的输入
 */
public class MatchFormEvent {
    private final String tag;
    private final List<WidgetsData> data;
    private final String value;

    /**
     * Shorthand for the three-argument constructor with value set to null, for matches that need
     * no input string.
     */
    public MatchFormEvent(String tag, List<WidgetsData> data) {
        this(tag, data, null);
    }

    public MatchFormEvent(String tag, List<WidgetsData> data, String value) {
        this.tag = tag;
        this.data = data;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public List<WidgetsData> getData() {
        return data;
    }

    public String getValue() {
        return value;
    }
}
