/*
 * Gson model for one region row. Each field is filled from the JSON key named in its
 * @SerializedName, and the no-argument constructor is the one Gson uses.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

/**
 * 省市区（company_center/v3/area）；省份行 cityId、areaId 为 0，城市行 areaId 为 0
 */
public class Area {
    @SerializedName(value = "id")
    private Long id;
    @SerializedName(value = "province_id")
    private Long provinceId;
    /**
     * This is a boxed Long, so a row whose JSON lacks city_id holds null rather than 0. Code that
     * tells a row's level from its zero ids must handle null as well.
     */
    @SerializedName(value = "city_id")
    private Long cityId;
    @SerializedName(value = "area_id")
    private Long areaId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "status")
    private Integer status;
    /**
     * Numeric here, while Contact and ContactEntity keep last_update_time as a String.
     */
    @SerializedName(value = "last_update_time")
    private Long lastUpdateTime;

    /**
     * Arguments are positional and run id, provinceId, cityId, areaId, so swapping two Long ids
     * still compiles but stores a province id as a city id.
     */
    public Area(Long id, Long provinceId, Long cityId, Long areaId, String name, Integer status, Long lastUpdateTime) {
        this.id = id;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
        this.name = name;
        this.status = status;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Area() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

}
