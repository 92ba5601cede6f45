/*
 * Serializable Gson model for a mail sender: member id, display name and email address.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 营销邮件发件人
 */
public class MarketingMailSender implements Serializable {
    /**
     * Boxed Long, null when missing. MarketingMailDetail keeps a sender's id as send_member_id,
     * also a Long, so the two compare without conversion.
     */
    @SerializedName("member_id")
    private Long memberId;
    @SerializedName("member_name")
    private String memberName;
    @SerializedName("email")
    private String email;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
