/*
 * Holds the match kind and highlight span for one search hit and is the superclass of Contact and
 * ContactEntity, so a hit is the entity itself with these three fields filled in.
 */
package com.selnetor.scrm.engine;

import java.io.Serializable;

/**
 * 搜索结果：匹配类型（0 名称/拼音，1 电话）与高亮区间 [startIndex, endIndex)
 */
public class SearchResult implements Serializable {

    private int type;
    private int startIndex;
    private int endIndex;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
