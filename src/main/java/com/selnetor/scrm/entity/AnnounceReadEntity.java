/*
 * Holds one page of members who have read an announcement, as parsed by Gson: each entry of the
 * list array becomes a DataBean, and page_info is read into PageData.PageInfo.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 公告已读人员分页
 */
public class AnnounceReadEntity {
    /**
     * Stored under the JSON key list and exposed through getData.
     */
    @SerializedName("list")
    private List<DataBean> data;
    @SerializedName("page_info")
    private PageData.PageInfo pageInfo;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public PageData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageData.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Holds one reader: member id and name, an avatar string, the time of reading and how many
     * times they read.
     */
    public static class DataBean {
        /**
         * Boxed, so a missing member_id yields null, while the primitive readTime and readTimes
         * default to 0.
         */
        @SerializedName("member_id")
        private Long memberId;
        @SerializedName("member_name")
        private String memberName;
        @SerializedName("avatar")
        private String avatar;
        /**
         * A long kept as parsed; no unit or conversion is applied here.
         */
        @SerializedName("read_time")
        private long readTime;
        @SerializedName("read_times")
        private int readTimes;

        public Long getMemberId() {
            return memberId;
        }

        public void setMemberId(Long memberId) {
            this.memberId = memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getReadTime() {
            return readTime;
        }

        public void setReadTime(long readTime) {
            this.readTime = readTime;
        }

        public int getReadTimes() {
            return readTimes;
        }

        public void setReadTimes(int readTimes) {
            this.readTimes = readTimes;
        }

    }

}
