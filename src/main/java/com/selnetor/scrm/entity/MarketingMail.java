/*
 * Carries one marketing mail record as Gson reads it from JSON. The record holds ids for the mail,
 * company, creator, sender and template, plus the title, subject and content text. It also holds
 * send and response counters with their ratios, status and delete flags, create and update times,
 * the creator's name and a keyword list. Fields whose JSON keys are snake_case use SerializedName;
 * title, subject, content, status and keyword use their own field names. Identity is the mail id
 * alone: equals and hashCode look only at marketingMailId. So two copies of the same mail with
 * different counters count as equal in sets and maps.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused"})
public class MarketingMail implements Serializable {
    //marketing_mail_id int 营销邮件id

    @SerializedName(value = "marketing_mail_id")
    private long marketingMailId;
    @SerializedName(value = "company_id")
    private long companyId;
    //member_id int 创建人id
    @SerializedName(value = "member_id")
    private long memberId;
    //template_id int 模板id

    @SerializedName(value = "send_member_id")
    private long sendMemberId;
    // Read from the JSON key template_id; the template note two fields above refers to this field.
    @SerializedName(value = "template_id")
    private long templateId;

    //title str 模板名称

    private String title;
    //subject str 邮件主题
    private String subject;
    //content str 邮件内容
    private String content;

    //plan_number int 计划发送数量
    @SerializedName(value = "plan_number")
    private long planNumber;
    //send_number int 实际发送数量
    @SerializedName(value = "send_number")
    private long sendNumber;
    //open_number int 实际打开数量
    @SerializedName(value = "open_number")
    private long openNumber;
    //click_number  int 实际点击量
    @SerializedName(value = "click_number")
    private long clickNumber;
    //back_number int 实际回退量
    @SerializedName(value = "back_number")
    private long backNumber;
    //total_open_number  int 总打开次数
    @SerializedName(value = "total_open_number")
    private long totalOpenNumber;

    // The click counterpart of total_open_number, kept as a long like the other counters.
    @SerializedName(value = "total_click_number")
    private long totalClickNumber;

    // The four ratios are ints while the counts are longs; nothing in this class computes a ratio
    // from the counts, so they hold whatever was received.
    @SerializedName(value = "send_ratio")
    private int sendRatio;
    @SerializedName(value = "open_ratio")
    private int openRatio;
    @SerializedName(value = "click_ratio")
    private int clickRatio;
    @SerializedName(value = "back_ratio")
    private int backRatio;
    //status int 营销邮件状态(1发送中 2未发送 )
    private int status;
    // is_delete int 是否删除 1是 0 不是
    @SerializedName(value = "is_delete")
    private int isDelete;
    // create_time int 创建时间
    @SerializedName(value = "create_time")
    private long createTime;

    //update_time int 更新时间
    @SerializedName(value = "update_time")
    private long updateTime;
    // 创建人名字
    @SerializedName(value = "member_name")
    private String memberName;

    // Read from is_default; there is a getter but no setter, so within this class only
    // deserialization fills it.
    @SerializedName(value = "is_default")
    private int isDefault;

    // 营销邮件关随之流程的关键字
    private List<String> keyword;

    // Leaves every id, counter and flag at 0 and every String and the keyword list null.
    public MarketingMail() {
    }

    // Builds a mail that carries only its id, which is enough for equals and hashCode to match it
    // against a full record with the same id.
    public MarketingMail(long marketingMailId) {
        this.marketingMailId = marketingMailId;
    }

    public long getMarketingMailId() {
        return marketingMailId;
    }

    public void setMarketingMailId(long marketingMailId) {
        this.marketingMailId = marketingMailId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getSendMemberId() {
        return sendMemberId;
    }

    public void setSendMemberId(long sendMemberId) {
        this.sendMemberId = sendMemberId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPlanNumber() {
        return planNumber;
    }

    public void setPlanNumber(long planNumber) {
        this.planNumber = planNumber;
    }

    public long getSendNumber() {
        return sendNumber;
    }

    public void setSendNumber(long sendNumber) {
        this.sendNumber = sendNumber;
    }

    public long getOpenNumber() {
        return openNumber;
    }

    public void setOpenNumber(long openNumber) {
        this.openNumber = openNumber;
    }

    public long getClickNumber() {
        return clickNumber;
    }

    public void setClickNumber(long clickNumber) {
        this.clickNumber = clickNumber;
    }

    public long getBackNumber() {
        return backNumber;
    }

    public void setBackNumber(long backNumber) {
        this.backNumber = backNumber;
    }

    public long getTotalOpenNumber() {
        return totalOpenNumber;
    }

    public void setTotalOpenNumber(long totalOpenNumber) {
        this.totalOpenNumber = totalOpenNumber;
    }

    public long getTotalClickNumber() {
        return totalClickNumber;
    }

    public void setTotalClickNumber(long totalClickNumber) {
        this.totalClickNumber = totalClickNumber;
    }

    public int getSendRatio() {
        return sendRatio;
    }

    public void setSendRatio(int sendRatio) {
        this.sendRatio = sendRatio;
    }

    public int getOpenRatio() {
        return openRatio;
    }

    public void setOpenRatio(int openRatio) {
        this.openRatio = openRatio;
    }

    public int getClickRatio() {
        return clickRatio;
    }

    public void setClickRatio(int clickRatio) {
        this.clickRatio = clickRatio;
    }

    public int getBackRatio() {
        return backRatio;
    }

    public void setBackRatio(int backRatio) {
        this.backRatio = backRatio;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public List<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(List<String> keyword) {
        this.keyword = keyword;
    }

    // Another MarketingMail counts as equal when the ids match, whatever its other fields hold.
    // Any other object, including null, falls through to Object.equals, which is false here.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MarketingMail) {
            return ((MarketingMail) obj).marketingMailId == this.marketingMailId;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same
        // result as Long.hashCode. Id 5 gives 5, and id 4294967297 (high half 1, low half 1) gives
        // 0.
        return (int) (marketingMailId ^ (marketingMailId >>> 32));
    }
}
