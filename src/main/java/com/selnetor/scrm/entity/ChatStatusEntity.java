/*
 * Reads a single int status from JSON; an absent status key leaves it at 0.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 访客会话状态
 */
public class ChatStatusEntity {
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
