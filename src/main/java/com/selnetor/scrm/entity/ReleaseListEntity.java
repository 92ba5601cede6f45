/*
 * Gson model for one page of release notes: the items come from the JSON key list and the paging
 * data from page_info.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 版本更新记录分页
 */
public class ReleaseListEntity {
    /**
     * The field is named data but maps to the JSON key list.
     */
    @SerializedName("list")
    private List<ReleaseNotesEntity> data;
    @SerializedName("page_info")
    private PageData.PageInfo pageInfo;

    public List<ReleaseNotesEntity> getData() {
        return data;
    }

    public void setData(List<ReleaseNotesEntity> data) {
        this.data = data;
    }

    public PageData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageData.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
