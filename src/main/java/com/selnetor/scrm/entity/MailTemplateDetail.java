/*
 * Gson model for one template's full data, adding the content body to the id and title that
 * MailTemplate also has.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邮件模板详情
 */
public class MailTemplateDetail {
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("title")
    private String title;
    /**
     * Raw content text exactly as received; nothing here escapes, trims or parses it.
     */
    @SerializedName("content")
    private String content;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
