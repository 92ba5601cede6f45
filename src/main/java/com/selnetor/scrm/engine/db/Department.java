/*
 * Describes one department as read from JSON by Gson, with SerializedName binding each snake_case
 * key to a field, and is usable wherever a SearchResult is expected. Every instance field is a
 * wrapper type or String, so a key absent from the JSON leaves its field null rather than zero.
 * The fifteen-argument constructor and the no-argument constructor with setters are two ways to
 * fill the same fields, and no method validates or derives anything.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;
import com.selnetor.scrm.engine.SearchResult;

import java.io.Serializable;

public class Department extends SearchResult implements Serializable {
    /**
     * Java serialization compares this value between the writer and the reader, so changing it
     * makes previously serialized Department objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3L;

    @SerializedName(value = "department_id")
    private Long departmentId;
    @SerializedName(value = "department_pid")
    private Long departmentPid;
    @SerializedName(value = "department_name")
    private String departmentName;
    @SerializedName(value = "department_leader_id")
    private Long departmentLeaderId;
    @SerializedName(value = "deep_level")
    private Integer deepLevel;
    @SerializedName(value = "department_order")
    private Long departmentOrder;
    @SerializedName(value = "status")
    private Integer status;
    /**
     * createTime is numeric and createTimeDate is text. Each comes from its own JSON key, and the
     * class never derives one from the other, so the two can disagree.
     */
    @SerializedName(value = "create_time")
    private Long createTime;
    @SerializedName(value = "create_time_date")
    private String createTimeDate;
    @SerializedName(value = "department_member_number")
    private Integer departmentMemberNumber;
    /**
     * Unlike createTime, last_update_time is kept as a String, so any numeric ordering needs
     * parsing first.
     */
    @SerializedName(value = "last_update_time")
    private String lastUpdateTime;
    /**
     * The only field without SerializedName, so Gson reads it from a JSON key named sort. Nothing
     * here ties it to departmentOrder.
     */
    private Integer sort;
    /**
     * nameQuanpin, nameInitial and nameInitialAll are stored as received rather than computed from
     * departmentName. Changing the name through its setter leaves these three unchanged.
     */
    @SerializedName(value = "name_quanpin")
    private String nameQuanpin;
    @SerializedName(value = "name_initial")
    private String nameInitial;
    @SerializedName(value = "name_initial_all")
    private String nameInitialAll;

    /**
     * Copies all fifteen arguments into the same-named fields in order, with no checks, and
     * accepts null for each.
     */
    public Department(Long departmentId, Long departmentPid, String departmentName,
                      Long departmentLeaderId, Integer deepLevel, Long departmentOrder,
                      Integer status, Long createTime, String createTimeDate,
                      Integer departmentMemberNumber, String lastUpdateTime,
                      Integer sort, String nameQuanpin, String nameInitial,
                      String nameInitialAll) {
        this.departmentId = departmentId;
        this.departmentPid = departmentPid;
        this.departmentName = departmentName;
        this.departmentLeaderId = departmentLeaderId;
        this.deepLevel = deepLevel;
        this.departmentOrder = departmentOrder;
        this.status = status;
        this.createTime = createTime;
        this.createTimeDate = createTimeDate;
        this.departmentMemberNumber = departmentMemberNumber;
        this.lastUpdateTime = lastUpdateTime;
        this.sort = sort;
        this.nameQuanpin = nameQuanpin;
        this.nameInitial = nameInitial;
        this.nameInitialAll = nameInitialAll;
    }

    /**
     * Starts every field at null, so the object can be filled field by field.
     */
    public Department() {
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long getDepartmentPid() {
        return departmentPid;
    }

    public void setDepartmentPid(Long departmentPid) {
        this.departmentPid = departmentPid;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Long getDepartmentLeaderId() {
        return departmentLeaderId;
    }

    public void setDepartmentLeaderId(Long departmentLeaderId) {
        this.departmentLeaderId = departmentLeaderId;
    }

    public Integer getDeepLevel() {
        return deepLevel;
    }

    public void setDeepLevel(Integer deepLevel) {
        this.deepLevel = deepLevel;
    }

    public Long getDepartmentOrder() {
        return departmentOrder;
    }

    public void setDepartmentOrder(Long departmentOrder) {
        this.departmentOrder = departmentOrder;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeDate() {
        return createTimeDate;
    }

    public void setCreateTimeDate(String createTimeDate) {
        this.createTimeDate = createTimeDate;
    }

    public Integer getDepartmentMemberNumber() {
        return departmentMemberNumber;
    }

    public void setDepartmentMemberNumber(Integer departmentMemberNumber) {
        this.departmentMemberNumber = departmentMemberNumber;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getNameQuanpin() {
        return nameQuanpin;
    }

    public void setNameQuanpin(String nameQuanpin) {
        this.nameQuanpin = nameQuanpin;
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
}
