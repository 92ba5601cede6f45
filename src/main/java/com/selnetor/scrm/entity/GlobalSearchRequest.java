/*
 * Mutable request body for the global search, filled through setters and sent as JSON. No field
 * has @SerializedName, so the JSON keys are the snake_case field names as written, and renaming a
 * field changes the key the server receives. The numeric filters are primitive ints, so an unset
 * one goes out as 0. An unset String filter stays null.
 */
package com.selnetor.scrm.entity;

import java.io.Serializable;

/**
 * 全球搜索请求（JSON 请求体），kind 1 公司 2 联系人
 */
public class GlobalSearchRequest implements Serializable {
    /**
     * String field kept apart from the numeric kind; the two are set independently and nothing
     * here relates them.
     */
    private String type;
    /**
     * Not range-checked: any int is stored, and it is 0 if never set.
     */
    private int kind;
    /**
     * Passed through unchanged; the class neither defaults it to 1 nor checks it, so a request
     * whose page is never set sends 0.
     */
    private int page;
    private String keywords;
    /**
     * Int flag rather than boolean, so the serialized value is a number, 0 when unset.
     */
    private int is_not_show_china;
    /**
     * The region filter is held as both an id and a display name. They are set separately and
     * nothing keeps the pair consistent.
     */
    private int state_id;
    private String state_name;
    /**
     * Same id-plus-name pattern as the region filter; the name is not derived from the id.
     */
    private int industry_id;
    private String industry_name;
    /**
     * Staff filter is split into an int type and a String number, each set on its own.
     */
    private int staff_type;
    private String staff_num;
    private String email;
    private String website;
    private String customer_name;
    private String contact_name;
    private String phone;
    private String twitter;
    private String product_name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getIs_not_show_china() {
        return is_not_show_china;
    }

    public void setIs_not_show_china(int is_not_show_china) {
        this.is_not_show_china = is_not_show_china;
    }

    public int getState_id() {
        return state_id;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public int getStaff_type() {
        return staff_type;
    }

    public void setStaff_type(int staff_type) {
        this.staff_type = staff_type;
    }

    public String getStaff_num() {
        return staff_num;
    }

    public void setStaff_num(String staff_num) {
        this.staff_num = staff_num;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

}
