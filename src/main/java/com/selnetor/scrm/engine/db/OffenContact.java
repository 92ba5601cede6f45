/*
 * Gson model of one frequent-contact link. It holds only ids and flags, so showing it means
 * looking up the person by contactorId in Contact or ContactEntity, with isOuter deciding which.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

/**
 * 常用联系人：isOuter 0 为内部员工（Contact.memberId），1 为外部联系人（ContactEntity.contactorId）
 */
public class OffenContact {
    @SerializedName(value = "id")
    private Long id;
    @SerializedName(value = "contactor_id")
    private Long contactorId;
    /**
     * A boxed Integer, so a missing is_outer key gives null, and unboxing it, as in a switch or an
     * == 0 test, then throws NullPointerException.
     */
    @SerializedName(value = "is_outer")
    private Integer isOuter;
    @SerializedName(value = "status")
    private Integer status;
    /**
     * Named updateTime and mapped from update_time, unlike the last_update_time fields of the
     * other models.
     */
    @SerializedName(value = "update_time")
    private String updateTime;

    public OffenContact(Long id, Long contactorId, Integer isOuter, Integer status, String updateTime) {
        this.id = id;
        this.contactorId = contactorId;
        this.isOuter = isOuter;
        this.status = status;
        this.updateTime = updateTime;
    }

    public OffenContact() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContactorId() {
        return contactorId;
    }

    public void setContactorId(Long contactorId) {
        this.contactorId = contactorId;
    }

    public Integer getIsOuter() {
        return isOuter;
    }

    public void setIsOuter(Integer isOuter) {
        this.isOuter = isOuter;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
