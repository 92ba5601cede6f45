/*
 * Serializable parameter object for a generic data-choosing screen. The constructor sets only
 * single; every other option keeps its default (null strings, false flags, 0 salesmanId) until a
 * setter is called. Serializable lets the whole option set travel as one value.
 */
package com.selnetor.scrm.entity;

import java.io.Serializable;

/**
 * 通用的数据选择Activity参数实体类
 *
 */
@SuppressWarnings("WeakerAccess")
public class ChooseOption implements Serializable {

    /**
     * hideSearch and exceptId are plain strings stored as given; this class neither parses nor
     * validates them, and null means unset.
     */
    private String hideSearch;
    private String exceptId;

    /**
     * single is the only option the constructor requires. singleJump is stored independently and
     * is never checked against it.
     */
    private boolean single;
    private boolean singleJump;
    private boolean needEmail;
    private boolean hideSearchType;

    /**
     * salesmanId stays 0 when setSalesmanId is never called, so readers cannot tell that default
     * apart from an explicit 0.
     */
    private long salesmanId;
    private String title;
    private boolean searchInPage;

    public ChooseOption(boolean single) {
        this.single = single;
    }

    public String getHideSearch() {
        return hideSearch;
    }

    public void setHideSearch(String hideSearch) {
        this.hideSearch = hideSearch;
    }

    public String getExceptId() {
        return exceptId;
    }

    public void setExceptId(String exceptId) {
        this.exceptId = exceptId;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public boolean isSingleJump() {
        return singleJump;
    }

    public void setSingleJump(boolean singleJump) {
        this.singleJump = singleJump;
    }

    public boolean isNeedEmail() {
        return needEmail;
    }

    public void setNeedEmail(boolean needEmail) {
        this.needEmail = needEmail;
    }

    public boolean isHideSearchType() {
        return hideSearchType;
    }

    public void setHideSearchType(boolean hideSearchType) {
        this.hideSearchType = hideSearchType;
    }

    public long getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(long salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSearchInPage() {
        return searchInPage;
    }

    public void setSearchInPage(boolean searchInPage) {
        this.searchInPage = searchInPage;
    }
}
