/*
 * Gson model for a business-card recognition response. It holds a list of results, each with a
 * code, a message and a list of recognised fields, and each field has an item name, a value and a
 * confidence. The outer field has no @SerializedName, so its JSON key is the field name
 * result_list itself. The outer class does not implement Serializable, so only the nested
 * ResultList and DataList objects can be passed as Serializable extras.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 名片识别结果
 */
public class ORCResult {
    private List<ResultList> result_list;

    public List<ResultList> getResult_list() {
        return result_list;
    }

    public void setResult_list(List<ResultList> result_list) {
        this.result_list = result_list;
    }

    public static class ResultList implements Serializable {
        /**
         * Per-result code, 0 when absent because it is a primitive; no meanings for its values are
         * defined here.
         */
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;
        @SerializedName("data")
        private List<DataList> data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<DataList> getData() {
            return data;
        }

        public void setData(List<DataList> data) {
            this.data = data;
        }

        public static class DataList implements Serializable {
            @SerializedName("item")
            private String item;
            @SerializedName("value")
            private String value;
            /**
             * Primitive double, 0 when confidence is missing; no range is enforced here.
             */
            @SerializedName("confidence")
            private double confidence;

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public double getConfidence() {
                return confidence;
            }

            public void setConfidence(double confidence) {
                this.confidence = confidence;
            }

        }

    }

}
