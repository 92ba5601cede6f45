/*
 * Maps a paged JSON reply: list carries the items, and the page_info object is read into the
 * nested PageInfo. Because T is erased, Gson fills list with items of type T only when the caller
 * parses with the full parameterized type, such as one taken from a TypeToken.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PageData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    @SerializedName("page_info")
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * total, page_size, page and total_page are read as ints and stay 0 when absent.
     */
    public static class PageInfo implements Serializable {
        private int total;
        @SerializedName("page_size")
        private int pageSize;
        private int page;
        @SerializedName("total_page")
        private int totalPage;

        public int getTotal() {
            return total;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }


}
