/*
 * Gson model for one entry of a mail template list: identifier, title, preview image, description
 * and an int times value.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邮件模板
 */
public class MailTemplate {
    /**
     * String here, while MarketingMailDetail stores template_id as Long. Gson reads a numeric JSON
     * value into either, so both parse, but comparing them needs a conversion.
     */
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    /**
     * Primitive int, so a missing key leaves 0.
     */
    @SerializedName("times")
    private int times;
    @SerializedName("des")
    private String des;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

}
