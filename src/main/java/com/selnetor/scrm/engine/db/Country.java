/*
 * Describes one country or region for Gson to read from JSON, with SerializedName binding each
 * snake_case key to a field. It also carries a selectd flag that has no SerializedName and is not
 * set by the constructor. toString returns the name, so the object shows as its name wherever it
 * is turned into text.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable{
    /**
     * Package-private rather than private, which Java serialization still accepts because the
     * field is static, final and long.
     */
    static final long serialVersionUID = 42L;

    @SerializedName(value = "state_id")
    private Long stateId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "english_name")
    private String englishName;
    @SerializedName(value = "area")
    private String area;
    /**
     * Held as an int, so a JSON area_code that is not a whole number or exceeds int range makes
     * Gson throw. A missing key leaves it at 0 rather than null.
     */
    @SerializedName(value = "area_code")
    private int areaCode;
    @SerializedName(value = "utc")
    private String utc;
    @SerializedName(value = "names")
    private String names;
    @SerializedName(value = "name_initial")
    private String nameInitial;
    @SerializedName(value = "state_code")
    private String stateCode;
    /**
     * With no SerializedName, Gson matches this field against a JSON key spelled selectd. It
     * starts false.
     */
    private boolean selectd;//是否选择

    /**
     * Sets the nine mapped fields and leaves selectd at false.
     */
    public Country(Long stateId, String name, String englishName, String area, int areaCode, String utc, String names, String nameInitial, String stateCode) {
        this.stateId = stateId;
        this.name = name;
        this.englishName = englishName;
        this.area = area;
        this.areaCode = areaCode;
        this.utc = utc;
        this.names = names;
        this.nameInitial = nameInitial;
        this.stateCode = stateCode;
    }

    public Country() {
    }

    public Long getStateId() {
        return stateId;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getNameInitial() {
        return nameInitial;
    }

    public void setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public boolean isSelectd() {
        return selectd;
    }

    public void setSelectd(boolean selectd) {
        this.selectd = selectd;
    }

    /**
     * Returns name unchanged, so a Country without a name prints as null.
     */
    @Override
    public String toString() {
        return name;
    }
}
