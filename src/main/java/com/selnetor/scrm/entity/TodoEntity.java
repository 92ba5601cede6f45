/*
 * Gathers the results of four count APIs into one object. Each is read from a JSON key named after
 * its API and wrapped in HttpStatus around the shared Count type. Count holds every counter any of
 * these replies is mapped to; a reply fills only the keys it sends, and the rest stay 0.
 * ReviewEntity reuses the same Count.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import com.selnetor.goengine.http.entity.HttpStatus;

public class TodoEntity {

    @SerializedName("API_UNSEEN_EMAIL")
    HttpStatus<Count> unseenEmail;
    @SerializedName("API_TASK_LIST")
    HttpStatus<Count> taskList;
    @SerializedName("API_LEAVE_WORDS")
    HttpStatus<Count> leaveWords;
    @SerializedName("API_ACTION_TOTAL")
    HttpStatus<Count> actionTotal;

    public HttpStatus<Count> getUnseenEmail() {
        return unseenEmail;
    }

    public HttpStatus<Count> getTaskList() {
        return taskList;
    }

    public HttpStatus<Count> getLeaveWords() {
        return leaveWords;
    }

    public HttpStatus<Count> getActionTotal() {
        return actionTotal;
    }

    public static class Count {
        private int total;
        @SerializedName("not_deal_num")
        private int notDealNum;

        /**
         * With no SerializedName, this is read from the key num under Gson's default field naming.
         */
        private int num;

        /**
         * The field names differ from their JSON keys, so the key strings, not the field names,
         * decide what is read.
         */
        @SerializedName("send_commom_num")
        private int sendNormalNum;

        @SerializedName("send_saled_num")
        private int sendMarketingNum;

        @SerializedName("receive_commom_num")
        private int receiveNormalNum;
        @SerializedName("receive_saled_num")
        private int receiveMarketingNum;

        /**
         * dynamic_total and page_total land in fields with unrelated names; search by the key when
         * tracing these counters.
         */
        @SerializedName("dynamic_total")
        private int socialInteractionNum;
        @SerializedName("page_total")
        private int socialpostNum;

        public int getTotal() {
            return total;
        }

        public int getNotDealNum() {
            return notDealNum;
        }

        public int getSendNormalNum() {
            return sendNormalNum;
        }

        public int getSendMarketingNum() {
            return sendMarketingNum;
        }

        public int getReceiveNormalNum() {
            return receiveNormalNum;
        }

        public int getReceiveMarketingNum() {
            return receiveMarketingNum;
        }

        public int getNum() {
            return num;
        }

        public int getSocialInteractionNum() {
            return socialInteractionNum;
        }

        public int getSocialpostNum() {
            return socialpostNum;
        }
    }
}
