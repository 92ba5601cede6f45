/*
 * Event carrying a list of LandPage entries. The list is held by reference, so getPageList returns
 * whatever the constructor or setPageList last stored.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.entity.LandPage;

import java.util.List;

public class LandPageEvent {
    private List<LandPage> pageList;

    public LandPageEvent(List<LandPage> pageList) {
        this.pageList = pageList;
    }

    public List<LandPage> getPageList() {
        return pageList;
    }

    public void setPageList(List<LandPage> pageList) {
        this.pageList = pageList;
    }
}
