/*
 * Gson model for the full detail of one marketing mail. It holds titles, subject, keywords,
 * desktop and mobile content, template and sender, status, a flow list, click_urls entries parsed
 * as Trigger, and creator and updater fields. There is no validation or derived state, so fields
 * hold exactly what the JSON held: boxed ids are null and primitive ints and longs are 0 when
 * their keys are missing. Getters return the stored collections themselves, so changes made
 * through them alter this object.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * 营销邮件详情
 */
public class MarketingMailDetail {
    /**
     * Boxed Long, null rather than 0 when marketing_mail_id is absent.
     */
    @SerializedName("marketing_mail_id")
    private Long marketingMailId;
    @SerializedName("title")
    private String title;
    @SerializedName("copy_title")
    private String copyTitle;
    @SerializedName("subject")
    private String subject;
    /**
     * Declared as ArrayList so Gson builds one directly; it is null, not empty, when the key is
     * missing.
     */
    @SerializedName("keyword")
    private ArrayList<String> keyword;
    @SerializedName("content")
    private String content;
    /**
     * Separate body for mobile display. Nothing ties it to content, so either may be null on its
     * own.
     */
    @SerializedName("content_mobile")
    private String contentMobile;
    /**
     * Plain string, not an enum, so unknown values pass through unchanged.
     */
    @SerializedName("content_type")
    private String contentType;
    /**
     * Long here but String in MailTemplate and MailTemplateDetail, so matching a template needs
     * one side converted.
     */
    @SerializedName("template_id")
    private Long templateId;
    @SerializedName("send_member_id")
    private Long sendMemberId;
    @SerializedName("send_user_name")
    private String sendUserName;
    @SerializedName("send_user_email")
    private String sendUserEmail;
    /**
     * Int flag rather than boolean. Gson fills it only from a JSON number and fails on true or
     * false.
     */
    @SerializedName("is_default")
    private int isDefault;
    /**
     * Raw status code; this class defines no meanings for its values.
     */
    @SerializedName("status")
    private int status;
    /**
     * Declared as the List interface, for which Gson creates an ArrayList; null when flow_list is
     * absent.
     */
    @SerializedName("flow_list")
    private List<String> flowList;
    /**
     * Each element is parsed into a Trigger, so every JSON object in click_urls must fit that
     * class's fields.
     */
    @SerializedName("click_urls")
    private ArrayList<Trigger> clickUrls;
    @SerializedName("create_user_name")
    private String createUserName;
    /**
     * Primitive long taken as sent in create_time, 0 when absent; no unit conversion happens here.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_user_name")
    private String updateUserName;
    /**
     * Same handling as createTime: the raw update_time value, or 0 when the key is missing.
     */
    @SerializedName("update_time")
    private long updateTime;

    public Long getMarketingMailId() {
        return marketingMailId;
    }

    public void setMarketingMailId(Long marketingMailId) {
        this.marketingMailId = marketingMailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCopyTitle() {
        return copyTitle;
    }

    public void setCopyTitle(String copyTitle) {
        this.copyTitle = copyTitle;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ArrayList<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(ArrayList<String> keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentMobile() {
        return contentMobile;
    }

    public void setContentMobile(String contentMobile) {
        this.contentMobile = contentMobile;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getSendMemberId() {
        return sendMemberId;
    }

    public void setSendMemberId(Long sendMemberId) {
        this.sendMemberId = sendMemberId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserEmail() {
        return sendUserEmail;
    }

    public void setSendUserEmail(String sendUserEmail) {
        this.sendUserEmail = sendUserEmail;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getFlowList() {
        return flowList;
    }

    public void setFlowList(List<String> flowList) {
        this.flowList = flowList;
    }

    public ArrayList<Trigger> getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(ArrayList<Trigger> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
