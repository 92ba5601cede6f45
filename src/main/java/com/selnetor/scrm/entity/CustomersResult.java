package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 客户列表分页
 */
public class CustomersResult {
    @SerializedName("list")
    private List<CustomersList> list;
    @SerializedName("page_info")
    private PageData.PageInfo pageInfo;

    public List<CustomersList> getList() {
        return list;
    }

    public void setList(List<CustomersList> list) {
        this.list = list;
    }

    public PageData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageData.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
