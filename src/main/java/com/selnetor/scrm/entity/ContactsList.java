/*
 * Holds one contact record as Gson reads it from JSON, plus display fields such as salesman name
 * and status and customer name and logo. Each @SerializedName maps a snake_case key to a field.
 * Keys missing from the payload, or a JSON null on a primitive field, leave the Java default of 0
 * or null. Multi-valued data such as emails, phones and tag ids arrive as single strings and are
 * returned unparsed. Most numeric fields are long while many setters take int, so Gson, which
 * writes fields directly, can fill values that code calling the setters cannot.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

public class ContactsList {
    /**
     * Long id read from contacts_id; its getter and setter both use long, unlike most numeric
     * setters below.
     */
    @SerializedName("contacts_id")
    private long contactsId;
    /**
     * Read as long, but setCompanyId takes int, so only ids up to 2147483647 can be set through
     * code.
     */
    @SerializedName("company_id")
    private long companyId;
    /**
     * Numeric id of the salesman; salesmanName and salesman_status hold the related name and
     * status from the same payload.
     */
    @SerializedName("salesman")
    private long salesman;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("provincial_state")
    private String provincialState;
    @SerializedName("customer_id")
    private long customerId;
    /**
     * Numeric value of the utc key, stored as long, while setUtc accepts only an int.
     */
    @SerializedName("utc")
    private long utc;
    /**
     * emails, mobiles and phones are each one string per contact; any separator inside is left for
     * callers to split.
     */
    @SerializedName("emails")
    private String emails;
    @SerializedName("mobiles")
    private String mobiles;
    @SerializedName("phones")
    private String phones;
    @SerializedName("website")
    private String website;
    /**
     * lifeCycle, stateId, gradeLevel and systemGradeLevel are numeric codes whose values are not
     * interpreted anywhere in this class.
     */
    @SerializedName("life_cycle")
    private long lifeCycle;
    /**
     * Tag ids come as one string, not a list; no parsing happens here.
     */
    @SerializedName("tag_ids")
    private String tagIds;
    @SerializedName("state_id")
    private long stateId;
    @SerializedName("state_area")
    private String stateArea;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("grade_level")
    private long gradeLevel;
    @SerializedName("system_grade_level")
    private long systemGradeLevel;
    /**
     * sale_status is int in both the field and its setter, so no widening applies.
     */
    @SerializedName("sale_status")
    private int saleStatus;

    /**
     * An int flag rather than a boolean; callers compare the raw value.
     */
    @SerializedName("is_share")
    private int isShare;//是否共享联系人
    /**
     * The underscore name is kept in the field and in its accessors getSalesman_status and
     * setSalesman_status, so renaming the field changes those public method names.
     */
    @SerializedName("salesman_status")
    private int salesman_status;//负责人状态

    /**
     * Birthday stays a string; no date parsing or validation is done.
     */
    @SerializedName("birth_day")
    private String birthDay;
    /**
     * An int code for sex; the meaning of each value is not defined in this class.
     */
    @SerializedName("sex")
    private int sex;
    /**
     * recentAction and recentContact each have a separate *_time field; their time setters take
     * int while the fields are long.
     */
    @SerializedName("recent_action")
    private long recentAction;
    @SerializedName("recent_action_time")
    private long recentActionTime;
    @SerializedName("recent_contact")
    private long recentContact;
    @SerializedName("recent_contact_time")
    private long recentContactTime;
    @SerializedName("facebook")
    private String facebook;
    /**
     * Friend counts are long fields whose setters take int.
     */
    @SerializedName("facebook_friends")
    private long facebookFriends;
    @SerializedName("whatsapp")
    private String whatsapp;
    @SerializedName("skype")
    private String skype;
    @SerializedName("twitter")
    private String twitter;
    @SerializedName("twitter_friends")
    private long twitterFriends;
    @SerializedName("linkedin")
    private String linkedin;
    /**
     * Numeric source code; setSource limits what callers can pass to the int range.
     */
    @SerializedName("source")
    private long source;
    /**
     * trans_cus_time and trans_cus_days are stored independently; nothing here derives one from
     * the other.
     */
    @SerializedName("trans_cus_time")
    private long transCusTime;
    @SerializedName("trans_cus_days")
    private long transCusDays;
    /**
     * Website visit statistics are page and visit counts plus first and last visit times, all long
     * fields, with the visit source kept as a string.
     */
    @SerializedName("website_visit_pages")
    private long websiteVisitPages;
    @SerializedName("website_visits")
    private long websiteVisits;
    @SerializedName("website_first_visit_time")
    private long websiteFirstVisitTime;
    @SerializedName("website_last_visit_time")
    private long websiteLastVisitTime;
    @SerializedName("website_visit_source")
    private String websiteVisitSource;
    /**
     * create_time and last_update_time are long, but their setters take int. A value such as
     * 3000000000 that Gson can store here therefore cannot be passed through setCreateTime.
     */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("last_update_time")
    private long lastUpdateTime;
    @SerializedName("position")
    private String position;
    /**
     * The raw first_letter string from the payload; this class does not compute it from the name
     * fields.
     */
    @SerializedName("first_letter")
    private String firstLetter;
    /**
     * imgId is a numeric id and imgLogo is a separate string field; neither is resolved into the
     * other here.
     */
    @SerializedName("img_id")
    private long imgId;
    @SerializedName("assigns_time")
    private long assignsTime;
    /**
     * customerName is a display value kept alongside customerId; setting one does not update the
     * other.
     */
    @SerializedName("customer_name")
    private String customerName;
    @SerializedName("img_logo")
    private String imgLogo;
    @SerializedName("salesman_name")
    private String salesmanName;//负责人名称

    public long getContactsId() {
        return contactsId;
    }

    public void setContactsId(long contactsId) {
        this.contactsId = contactsId;
    }

    public long getCompanyId() {
        return companyId;
    }

    /**
     * Widens the int argument to the long field; for example, setCompanyId(42) stores 42L.
     */
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public long getSalesman() {
        return salesman;
    }

    public void setSalesman(long salesman) {
        this.salesman = salesman;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProvincialState() {
        return provincialState;
    }

    public void setProvincialState(String provincialState) {
        this.provincialState = provincialState;
    }

    public long getCustomerId() {
        return customerId;
    }

    /**
     * Same int-to-long widening as setCompanyId, so a customer id above 2147483647 can only arrive
     * through Gson.
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(int lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public long getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateArea() {
        return stateArea;
    }

    public void setStateArea(String stateArea) {
        this.stateArea = stateArea;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public long getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(int gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public long getSystemGradeLevel() {
        return systemGradeLevel;
    }

    public void setSystemGradeLevel(int systemGradeLevel) {
        this.systemGradeLevel = systemGradeLevel;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getRecentAction() {
        return recentAction;
    }

    public void setRecentAction(int recentAction) {
        this.recentAction = recentAction;
    }

    public long getRecentActionTime() {
        return recentActionTime;
    }

    public void setRecentActionTime(int recentActionTime) {
        this.recentActionTime = recentActionTime;
    }

    public long getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(int recentContact) {
        this.recentContact = recentContact;
    }

    public long getRecentContactTime() {
        return recentContactTime;
    }

    public void setRecentContactTime(int recentContactTime) {
        this.recentContactTime = recentContactTime;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public long getFacebookFriends() {
        return facebookFriends;
    }

    public void setFacebookFriends(int facebookFriends) {
        this.facebookFriends = facebookFriends;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public long getTwitterFriends() {
        return twitterFriends;
    }

    public void setTwitterFriends(int twitterFriends) {
        this.twitterFriends = twitterFriends;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public long getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getUtc() {
        return utc;
    }

    /**
     * The int argument is widened to long, and negative ints stay negative after widening.
     */
    public void setUtc(int utc) {
        this.utc = utc;
    }

    public long getTransCusTime() {
        return transCusTime;
    }

    public void setTransCusTime(int transCusTime) {
        this.transCusTime = transCusTime;
    }

    public long getTransCusDays() {
        return transCusDays;
    }

    public void setTransCusDays(int transCusDays) {
        this.transCusDays = transCusDays;
    }

    public long getWebsiteVisitPages() {
        return websiteVisitPages;
    }

    public void setWebsiteVisitPages(int websiteVisitPages) {
        this.websiteVisitPages = websiteVisitPages;
    }

    public long getWebsiteVisits() {
        return websiteVisits;
    }

    public void setWebsiteVisits(int websiteVisits) {
        this.websiteVisits = websiteVisits;
    }

    public long getWebsiteFirstVisitTime() {
        return websiteFirstVisitTime;
    }

    public void setWebsiteFirstVisitTime(int websiteFirstVisitTime) {
        this.websiteFirstVisitTime = websiteFirstVisitTime;
    }

    public long getWebsiteLastVisitTime() {
        return websiteLastVisitTime;
    }

    public void setWebsiteLastVisitTime(int websiteLastVisitTime) {
        this.websiteLastVisitTime = websiteLastVisitTime;
    }

    public String getWebsiteVisitSource() {
        return websiteVisitSource;
    }

    public void setWebsiteVisitSource(String websiteVisitSource) {
        this.websiteVisitSource = websiteVisitSource;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public long getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public long getAssignsTime() {
        return assignsTime;
    }

    public void setAssignsTime(int assignsTime) {
        this.assignsTime = assignsTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getImgLogo() {
        return imgLogo;
    }

    public void setImgLogo(String imgLogo) {
        this.imgLogo = imgLogo;
    }

    public String getEmails() {
        return emails;
    }

    /**
     * Stores the string as given, with no splitting or trimming.
     */
    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public int getSalesman_status() {
        return salesman_status;
    }

    public void setSalesman_status(int salesman_status) {
        this.salesman_status = salesman_status;
    }
}
