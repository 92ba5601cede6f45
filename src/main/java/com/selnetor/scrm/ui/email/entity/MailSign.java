/*
 * Gson-mapped signature record whose fields are read from and written to JSON under the keys
 * sign_id, content and is_default. isDefault is an int flag, not a boolean, so callers compare it
 * with a number.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邮件签名；isDefault 为 1 是默认签名
 */
public class MailSign {
    @SerializedName("sign_id")
    private Long signId;
    @SerializedName("content")
    private String content;
    @SerializedName("is_default")
    private int isDefault;

    public Long getSignId() {
        return signId;
    }

    public void setSignId(Long signId) {
        this.signId = signId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
