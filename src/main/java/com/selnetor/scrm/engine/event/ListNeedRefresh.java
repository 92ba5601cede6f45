/*
 * Immutable message carrying one string tag, fixed at construction, that names the list to
 * refresh.
 */
package com.selnetor.scrm.engine.event;

/**
 * 通知名为 tagName 的列表页刷新
 */
public class ListNeedRefresh {
    private final String tagName;

    public ListNeedRefresh(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
