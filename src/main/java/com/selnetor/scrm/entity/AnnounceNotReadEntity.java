/*
 * Holds one page of members who have not read an announcement: the JSON list array, read as member
 * ids, plus its page_info block.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 公告未读人员分页（成员 id）
 */
public class AnnounceNotReadEntity {
    /**
     * The JSON key is list but the field is data, so getData returns it.
     */
    @SerializedName("list")
    private List<Long> data;
    @SerializedName("page_info")
    private PageData.PageInfo pageInfo;

    public List<Long> getData() {
        return data;
    }

    public void setData(List<Long> data) {
        this.data = data;
    }

    public PageData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageData.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
