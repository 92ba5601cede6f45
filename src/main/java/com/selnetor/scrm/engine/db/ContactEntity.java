/*
 * Gson model of one external contact, mapped key by key through @SerializedName. Through
 * SearchResult it can be used directly as a search hit with its own type and highlight range.
 * There are no parsed or derived fields: each value comes from JSON, the ten-argument constructor
 * or a setter.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;
import com.selnetor.scrm.engine.SearchResult;

import java.io.Serializable;

/**
 * 外部联系人
 */
public class ContactEntity extends SearchResult implements Serializable {
    /**
     * The id that an OffenContact with isOuter 1 refers to; it is boxed, so a missing contactor_id
     * key leaves null.
     */
    @SerializedName(value = "contactor_id")
    private Long contactorId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "mobile")
    private String mobile;
    @SerializedName(value = "avatar")
    private String avatar;
    /**
     * 所在公司名称
     */
    @SerializedName(value = "company_name")
    private String departMentname;
    /**
     * A boxed Long, so a contact without group_id holds null, not 0.
     */
    @SerializedName(value = "group_id")
    private Long groupId;
    @SerializedName(value = "status")
    private Integer status;
    @SerializedName(value = "name_quanpin")
    private String nameQuanpin;
    /**
     * nameQuanpin and nameInitialAll are taken as given from JSON; nothing here recomputes them
     * when name changes.
     */
    @SerializedName(value = "name_initial_all")
    private String nameInitialAll;
    @SerializedName(value = "last_update_time")
    private String lastUpdateTime;

    /**
     * Arguments follow declaration order, and departMentname is the fifth one; it receives the
     * company name because that field maps company_name.
     */
    public ContactEntity(Long contactorId, String name, String mobile, String avatar, String departMentname, Long groupId, Integer status, String nameQuanpin, String nameInitialAll, String lastUpdateTime) {
        this.contactorId = contactorId;
        this.name = name;
        this.mobile = mobile;
        this.avatar = avatar;
        this.departMentname = departMentname;
        this.groupId = groupId;
        this.status = status;
        this.nameQuanpin = nameQuanpin;
        this.nameInitialAll = nameInitialAll;
        this.lastUpdateTime = lastUpdateTime;
    }

    public ContactEntity() {
    }

    public Long getContactorId() {
        return contactorId;
    }

    public void setContactorId(Long contactorId) {
        this.contactorId = contactorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The getter and setter follow the field name, so callers read the company name through
     * getDepartMentname.
     */
    public String getDepartMentname() {
        return departMentname;
    }

    public void setDepartMentname(String departMentname) {
        this.departMentname = departMentname;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getNameQuanpin() {
        return nameQuanpin;
    }

    public void setNameQuanpin(String nameQuanpin) {
        this.nameQuanpin = nameQuanpin;
    }

    public String getNameInitialAll() {
        return nameInitialAll;
    }

    public void setNameInitialAll(String nameInitialAll) {
        this.nameInitialAll = nameInitialAll;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

}
