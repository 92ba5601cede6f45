/*
 * Holds one page of customers: the list array, with each entry parsed as CustomersList into an
 * ArrayList, and page_info for paging.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * 客户列表分页
 */
public class CustomersResult {
    /**
     * Null, not empty, when the list key is absent.
     */
    @SerializedName("list")
    private ArrayList<CustomersList> list;
    @SerializedName("page_info")
    private PageData.PageInfo pageInfo;

    public ArrayList<CustomersList> getList() {
        return list;
    }

    public void setList(ArrayList<CustomersList> list) {
        this.list = list;
    }

    public PageData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageData.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
