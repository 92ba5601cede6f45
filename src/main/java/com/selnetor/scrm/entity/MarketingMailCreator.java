/*
 * Gson model pairing a creator's member id with a display name.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 营销邮件创建人
 */
public class MarketingMailCreator {
    /**
     * Boxed Long, so a missing member_id leaves null instead of 0, and unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("member_id")
    private Long memberId;
    @SerializedName("member_name")
    private String memberName;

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

}
