package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import com.selnetor.goengine.http.entity.HttpStatus;

public class ReviewEntity {

    @SerializedName("API_EMAIL_STATISTICS")
    HttpStatus<EmailStatistics> emailStatistics;
    @SerializedName("API_CUSTOMER_COUNT")
    HttpStatus<TodoEntity.Count> newCustomer;
    @SerializedName("API_SOCIAL_CONTACTS")
    HttpStatus<TodoEntity.Count> socialContacts;
    @SerializedName("API_SOCIAL_MEDIA")
    HttpStatus<TodoEntity.Count> socialMedia;

    public HttpStatus<EmailStatistics> getEmailStatistics() {
        return emailStatistics;
    }

    public HttpStatus<TodoEntity.Count> getNewCustomer() {
        return newCustomer;
    }

    public HttpStatus<TodoEntity.Count> getSocialContacts() {
        return socialContacts;
    }

    public HttpStatus<TodoEntity.Count> getSocialMedia() {
        return socialMedia;
    }

    /**
     * common and sale are read from JSON keys of the same name and stay null when the reply omits
     * them.
     */
    public static class EmailStatistics {
        private EmailCount common;
        private EmailCount sale;

        public EmailCount getCommon() {
            return common;
        }

        public EmailCount getSale() {
            return sale;
        }
    }

    /**
     * Each counter is an int, so a count the reply omits reads as 0 rather than as missing.
     */
    public static class EmailCount {

        @SerializedName("plan_num")
        private int planNum;
        @SerializedName("send_num")
        private int sendNum;
        @SerializedName("receive_num")
        private int receiveNum;
        @SerializedName("reply_num")
        private int replyNum;
        @SerializedName("open_num")
        private int openNum;
        @SerializedName("click_num")
        private int clickNum;

        public int getPlanNum() {
            return planNum;
        }

        public int getSendNum() {
            return sendNum;
        }

        public int getReceiveNum() {
            return receiveNum;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public int getOpenNum() {
            return openNum;
        }

        public int getClickNum() {
            return clickNum;
        }
    }
}
