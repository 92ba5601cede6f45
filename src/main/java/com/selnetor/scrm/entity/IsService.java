/*
 * Gson model for the customer-service status response. The outer object wraps a single SdkInfo
 * under the JSON key "list", which carries the IM login identity and the is_service flag. Both
 * classes implement Serializable, so an instance can be put whole into a Bundle or Intent.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 客服接待状态与 IM 登录信息（scrm_marketing/getServiceDistributeStatus）
 */
public class IsService implements Serializable {

    /**
     * Despite the key and field name, Gson maps this to one object, so a JSON array under "list"
     * would fail to parse.
     */
    @SerializedName(value = "list")
    private SdkInfo list;

    public SdkInfo getList() {
        return list;
    }

    public void setList(SdkInfo list) {
        this.list = list;
    }

    /**
     * IM 账号信息：identifier = prefix + memberId
     */
    public static class SdkInfo implements Serializable {
        @SerializedName(value = "identifier")
        private String identifier;
        @SerializedName(value = "usersig")
        private String usersig;
        @SerializedName(value = "identifier_nick")
        private String identifierNick;
        @SerializedName(value = "headurl")
        private String headurl;
        /**
         * The identifier arrives from the server already built. Nothing here joins prefix and
         * member id or checks that identifier starts with prefix.
         */
        @SerializedName(value = "prefix")
        private String prefix;
        /**
         * 当前用户是否为客服
         */
        @SerializedName(value = "is_service")
        private boolean isService;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getUsersig() {
            return usersig;
        }

        public void setUsersig(String usersig) {
            this.usersig = usersig;
        }

        public String getIdentifierNick() {
            return identifierNick;
        }

        public void setIdentifierNick(String identifierNick) {
            this.identifierNick = identifierNick;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        /**
         * Getter isService and setter setService follow JavaBean boolean naming. Gson ignores them
         * and fills the field through its annotation, leaving false when is_service is missing.
         */
        public boolean isService() {
            return isService;
        }

        public void setService(boolean service) {
            isService = service;
        }
    }
}
