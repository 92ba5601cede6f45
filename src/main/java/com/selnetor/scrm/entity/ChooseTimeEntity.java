/*
 * Carries the time range choices read from JSON: datas lists every option, and select holds one
 * option; both use DatasBean.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 网页传来的时间段选项：datas 为候选项，select 为已选项
 */
public class ChooseTimeEntity implements Serializable {
    @SerializedName("datas")
    private List<DatasBean> datas;
    /**
     * After parsing, this is a separate DatasBean instance from those in datas, because Gson does
     * not link it to a matching entry, so match it by its fields rather than by reference.
     */
    @SerializedName("select")
    private DatasBean select;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public DatasBean getSelect() {
        return select;
    }

    public void setSelect(DatasBean select) {
        this.select = select;
    }

    /**
     * 一个时间段选项；value 为自定义值时使用 startTime、endTime；today 为 1 时结束时间可到今天
     */
    public static class DatasBean implements Serializable {
        /**
         * The keys here are camelCase (startTime, endTime), unlike the snake_case used elsewhere,
         * and must match the JSON exactly.
         */
        @SerializedName("title")
        private String title;
        /**
         * value and today are primitive ints, so absent keys read as 0.
         */
        @SerializedName("value")
        private int value;
        /**
         * The bounds are kept as raw strings; no date format is parsed or checked here.
         */
        @SerializedName("startTime")
        private String startTime;
        @SerializedName("endTime")
        private String endTime;
        @SerializedName("today")
        private int today;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getToday() {
            return today;
        }

        public void setToday(int today) {
            this.today = today;
        }

    }

}
