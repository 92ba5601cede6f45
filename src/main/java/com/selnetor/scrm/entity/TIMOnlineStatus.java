/*
 * Gson model for the IM online-state query response. It holds an overall action status and error
 * code, and one Item per queried account with that account's state string.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * IM 在线状态查询结果
 */
public class TIMOnlineStatus {
    /**
     * Kept as the raw string. Success has to be judged from it or from errorCode, and nothing here
     * does so.
     */
    @SerializedName("ActionStatus")
    private String actionStatus;
    /**
     * Primitive int, 0 when ErrorCode is missing.
     */
    @SerializedName("ErrorCode")
    private int errorCode;
    @SerializedName("QueryResult")
    private List<Item> queryResult;

    public String getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<Item> getQueryResult() {
        return queryResult;
    }

    public void setQueryResult(List<Item> queryResult) {
        this.queryResult = queryResult;
    }

    public static class Item {
        /**
         * JSON key To_Account maps to account here, the same key TIMStatusRequestBody uses for the
         * accounts it asks about.
         */
        @SerializedName("To_Account")
        private String account;
        @SerializedName("State")
        private String state;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

    }

}
