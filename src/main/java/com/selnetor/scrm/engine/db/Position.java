/*
 * Holds one job position record that Gson reads from or writes to JSON, with @SerializedName
 * mapping snake_case keys such as position_id onto these fields.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 职位
 */
public class Position implements Serializable {
    /**
     * positionId and status are boxed, so a key missing from the JSON leaves them null rather than
     * 0; unboxing them needs a null check first.
     */
    @SerializedName(value = "position_id")
    private Long positionId;
    @SerializedName(value = "position_name")
    private String positionName;
    @SerializedName(value = "status")
    private Integer status;
    /**
     * Kept as the raw string from the JSON; no date format is parsed or applied here.
     */
    @SerializedName(value = "last_update_time")
    private String lastUpdateTime;

    public Position(Long positionId, String positionName, Integer status, String lastUpdateTime) {
        this.positionId = positionId;
        this.positionName = positionName;
        this.status = status;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * No-argument constructor that Gson can use when building instances from JSON; all fields stay
     * null until filled.
     */
    public Position() {
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

}
