/*
 * Holds one mail contact as parsed from JSON, with snake_case keys mapped to camelCase fields,
 * plus an all-arguments constructor and plain getters and setters. id and type are boxed, so an
 * absent value stays null. The other numeric fields are primitives and fall back to 0 when their
 * key is missing.
 */
package com.selnetor.scrm.ui.email.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 邮件联系人（email_service/v3/emailContator）
 */
public class EmailContact {
    /**
     * Without SerializedName, this field maps the JSON key id, and null means that no value was
     * given.
     */
    private Long id;
    @SerializedName(value = "member_id")
    private long memberId;
    @SerializedName(value = "company_id")
    private long companyId;
    @SerializedName(value = "member_name")
    private String memberName;
    private String email;
    /**
     * This is a plain long, and the class sets neither its unit nor a range.
     */
    @SerializedName(value = "update_time")
    private long updateTime;
    /**
     * dataId and dataType are carried as received, and nothing here ties them to memberId.
     */
    @SerializedName(value = "data_id")
    private long dataId;
    @SerializedName(value = "data_type")
    private int dataType;
    private String avatar;
    /**
     * The three name_ values are stored as received, and nothing in this class derives them from
     * memberName.
     */
    @SerializedName(value = "name_initial")
    private String nameInitial;
    @SerializedName(value = "name_initial_all")
    private String nameInitialAll;
    @SerializedName(value = "name_quanpin")
    private String nameQuanpin;
    /**
     * Unlike dataType, this field is boxed, so an absent value stays null.
     */
    private Integer type;

    /**
     * Takes every field in declaration order and stores each argument without checks.
     */
    public EmailContact(Long id, long memberId, long companyId, String memberName, String email, long updateTime, long dataId, int dataType, String avatar, String nameInitial, String nameInitialAll, String nameQuanpin, Integer type) {
        this.id = id;
        this.memberId = memberId;
        this.companyId = companyId;
        this.memberName = memberName;
        this.email = email;
        this.updateTime = updateTime;
        this.dataId = dataId;
        this.dataType = dataType;
        this.avatar = avatar;
        this.nameInitial = nameInitial;
        this.nameInitialAll = nameInitialAll;
        this.nameQuanpin = nameQuanpin;
        this.type = type;
    }

    /**
     * Leaves every field at its default of null or 0, for callers that fill it through setters or
     * reflection.
     */
    public EmailContact() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNameInitial() {
        return nameInitial;
    }

    public void setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
    }

    public String getNameInitialAll() {
        return nameInitialAll;
    }

    public void setNameInitialAll(String nameInitialAll) {
        this.nameInitialAll = nameInitialAll;
    }

    public String getNameQuanpin() {
        return nameQuanpin;
    }

    public void setNameQuanpin(String nameQuanpin) {
        this.nameQuanpin = nameQuanpin;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
