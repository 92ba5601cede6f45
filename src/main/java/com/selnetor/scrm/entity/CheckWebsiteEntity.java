/*
 * Reads one customer id from the customer_id key as a primitive long, which stays 0 when the key
 * is absent.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网址已存在时对应的客户
 */
public class CheckWebsiteEntity {
    @SerializedName("customer_id")
    private long customerId;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

}
