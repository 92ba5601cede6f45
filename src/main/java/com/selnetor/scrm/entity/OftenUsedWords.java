/*
 * Serializable Gson model for one saved phrase used in customer-service replies: a string id and
 * its text.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 客服常用语
 */
public class OftenUsedWords implements Serializable {
    /**
     * String id, unlike the Long ids in the mail models, so it is compared as text.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
