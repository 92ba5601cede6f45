/*
 * Holds one customer record decoded from a JSON object, each field bound to its snake_case key
 * through Gson's @SerializedName, so Java names can be renamed freely but the annotation strings
 * must match the keys the server sends. Accessor pairs read and overwrite fields directly, with no
 * validation or conversion. Keys absent from the JSON leave numeric fields at 0 and object fields
 * null, so a missing value cannot be told apart from a real zero. RecentAction and RecentContact
 * declare no fields, so only whether those objects were present survives decoding.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomersList {
    /**
     * Read as a long, unlike the int companyId, so an id above 2147483647 decodes here but the
     * same number would fail on any int field below.
     */
    @SerializedName("customer_id")
    private long customerId;    //客户ID
    @SerializedName("company_id")
    private int companyId;      //通讯录ID
    /**
     * Kept alongside the free-text stateArea and the stateCode key; nothing in this class keeps
     * the three consistent, so setting one leaves the others unchanged.
     */
    @SerializedName("state_id")
    private int stateId;        //所在地ID(国家ID)
    /**
     * Stored as a long like customerId; salesmanName and salesman_status come from their own keys
     * and are not derived from this id, so setSalesman leaves them as they were.
     */
    @SerializedName("salesman")
    private long salesman;      //负责人员工ID
    @SerializedName("customer_name")
    private String customerName;//客户名称
    /**
     * An int code, as is systemGradeLevel; systemGradeLevelSort further down is a separate key and
     * is not computed from either.
     */
    @SerializedName("grade_level")
    private int gradeLevel;     //客户标签
    @SerializedName("system_grade_level")
    private int systemGradeLevel;//系统标签
    @SerializedName("life_cycle")
    private int lifeCycle;      //生命周期
    /**
     * Kept as one raw String: Gson accepts a JSON string or number here (a number 7 arrives as
     * "7") but fails on a JSON array or object, and any splitting into ids is left to callers.
     */
    @SerializedName("tag_ids")
    private String tagIds;      //客户标签
    @SerializedName("contacts_count")
    private int contactsCount;  //客户联系人数量
    @SerializedName("source")
    private int source;         //客户来源
    @SerializedName("state_area")
    private String stateArea;   //所在地
    @SerializedName("city")
    private String city;        //城市名称
    @SerializedName("address")
    private String address;     //地址
    @SerializedName("postcode")
    private String postcode;    //邮编
    /**
     * Like the other time fields this is an int, so the JSON number must be whole and fit 32 bits;
     * 2147483648 or 1.5 here makes Gson reject the whole record.
     */
    @SerializedName("distribute_time")
    private int distributeTime; //分配时间
    @SerializedName("intro")
    private String intro;       //简介
    @SerializedName("website_visits")
    private int websiteVisits;  //网站浏览次数
    /**
     * No ordering against websiteLastVisitTime is enforced; both are stored exactly as received or
     * set.
     */
    @SerializedName("website_first_visit_time")
    private int websiteFirstVisitTime;      //网站首访时间
    @SerializedName("website_last_visit_time")
    private int websiteLastVisitTime;       //网站最后访问时间
    @SerializedName("website_visit_source")
    private int websiteVisitSource;         //网站访问来源
    @SerializedName("industry")
    private int industry;       //行业
    @SerializedName("phone")
    private String phone;       //电话
    @SerializedName("fax")
    private String fax;         //传真
    /**
     * createTime and lastUpdateTime are independent; no setter compares them or updates one when
     * the other changes.
     */
    @SerializedName("create_time")
    private int createTime;     //数据创建时间
    @SerializedName("last_update_time")
    private int lastUpdateTime; //数据更新时间
    /**
     * Read as given; nothing here derives it from customerName or refreshes it when
     * setCustomerName runs.
     */
    @SerializedName("name_initial")
    private String nameInitial;//客户名称首字母
    @SerializedName("market_type")
    private int marketType;     //投资公司类型
    @SerializedName("found_year")
    private int foundYear;      //公司成立年份
    /**
     * A String rather than an int like foundYear, so a numeric JSON value such as 50 is accepted
     * and held as "50".
     */
    @SerializedName("staff_num")
    private String staffNum;    //员工数量
    @SerializedName("year_turnover")
    private int yearTurnover;   //年销售额
    /**
     * An int rather than a boolean, so a JSON true or false under is_listed fails decoding; only
     * numbers or numeric strings are accepted.
     */
    @SerializedName("is_listed")
    private int isListed;       //上市公司
    @SerializedName("facebook")
    private String facebook;    //facebook号
    @SerializedName("facebook_friends_num")
    private int facebookFriendsNum;         //facebook好友数量
    @SerializedName("twitter")
    private String twitter;     //Twitter号
    @SerializedName("twitter_fans_num")
    private int twitterFansNum;             //twitter的粉丝数量
    @SerializedName("customer_logo")
    private String customerLogo;            //客户logo
    @SerializedName("linkedin")
    private String linkedin;                //领英号
    @SerializedName("province")
    private String province;    //省份
    /**
     * Raw String like tagIds; no parsing into separate ids happens in this class.
     */
    @SerializedName("ref_customer_ids")
    private String refCustomerIds;      //关联经销商ID
    /**
     * Held as a String, so the key must carry a JSON string or number; a nested JSON object here
     * makes decoding fail rather than being turned into text.
     */
    @SerializedName("diy_fields")
    private String diyFields;           //diy自定义字段
    @SerializedName("system_grade_level_sort")
    private int systemGradeLevelSort;
    /**
     * Read from the "_id" key and independent of customerId; no code here links or compares the
     * two.
     */
    @SerializedName("_id")
    private String id;
    /**
     * Gson fills this from a JSON array of integers, or leaves it null when the key is absent;
     * getPermissions returns this same list, so changes made through it affect this object.
     */
    @SerializedName("permissions")
    private List<Integer>permissions;
    /**
     * Null when recent_action is absent or null; a string or array under that key makes decoding
     * fail because RecentAction expects an object.
     */
    @SerializedName("recent_action")
    private RecentAction recentAction;
    /**
     * Same rules as recentAction, applied to the recent_contact key.
     */
    @SerializedName("recent_contact")
    private RecentContact recentContact;
    @SerializedName("website_visit_pages")
    private int websiteVisitPages;  //网站浏览页数
    @SerializedName("salesman_name")
    private String salesmanName;
    @SerializedName("trade_status")
    private int tradeStatus;
    @SerializedName("state_code")
    private String stateCode;
    @SerializedName("website")
    private String website;
    /**
     * The Java field keeps its underscore, so its accessors are getSalesman_status and
     * setSalesman_status rather than camel case.
     */
    @SerializedName("salesman_status")
    private int salesman_status;
    /**
     * An int like myShare; nothing in this class limits either to particular values.
     */
    @SerializedName("share_to_me")
    private int shareToMe;
    @SerializedName("my_share")
    private int myShare;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public long getSalesman() {
        return salesman;
    }

    public void setSalesman(long salesman) {
        this.salesman = salesman;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getGradeLevel() {
        return gradeLevel;
    }

    public void setGradeLevel(int gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public int getSystemGradeLevel() {
        return systemGradeLevel;
    }

    public void setSystemGradeLevel(int systemGradeLevel) {
        this.systemGradeLevel = systemGradeLevel;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getLifeCycle() {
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

    public int getContactsCount() {
        return contactsCount;
    }

    public void setContactsCount(int contactsCount) {
        this.contactsCount = contactsCount;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStateId() {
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

    public int getDistributeTime() {
        return distributeTime;
    }

    public void setDistributeTime(int distributeTime) {
        this.distributeTime = distributeTime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getWebsiteVisitPages() {
        return websiteVisitPages;
    }

    public void setWebsiteVisitPages(int websiteVisitPages) {
        this.websiteVisitPages = websiteVisitPages;
    }

    public int getWebsiteVisits() {
        return websiteVisits;
    }

    public void setWebsiteVisits(int websiteVisits) {
        this.websiteVisits = websiteVisits;
    }

    public int getWebsiteFirstVisitTime() {
        return websiteFirstVisitTime;
    }

    public void setWebsiteFirstVisitTime(int websiteFirstVisitTime) {
        this.websiteFirstVisitTime = websiteFirstVisitTime;
    }

    public int getWebsiteLastVisitTime() {
        return websiteLastVisitTime;
    }

    public void setWebsiteLastVisitTime(int websiteLastVisitTime) {
        this.websiteLastVisitTime = websiteLastVisitTime;
    }

    public int getWebsiteVisitSource() {
        return websiteVisitSource;
    }

    public void setWebsiteVisitSource(int websiteVisitSource) {
        this.websiteVisitSource = websiteVisitSource;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getDiyFields() {
        return diyFields;
    }

    public void setDiyFields(String diyFields) {
        this.diyFields = diyFields;
    }

    public String getRefCustomerIds() {
        return refCustomerIds;
    }

    public void setRefCustomerIds(String refCustomerIds) {
        this.refCustomerIds = refCustomerIds;
    }

    public String getNameInitial() {
        return nameInitial;
    }

    public void setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
    }

    public int getMarketType() {
        return marketType;
    }

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public int getFoundYear() {
        return foundYear;
    }

    public void setFoundYear(int foundYear) {
        this.foundYear = foundYear;
    }

    public String getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }

    public int getYearTurnover() {
        return yearTurnover;
    }

    public void setYearTurnover(int yearTurnover) {
        this.yearTurnover = yearTurnover;
    }

    public int getIsListed() {
        return isListed;
    }

    public void setIsListed(int isListed) {
        this.isListed = isListed;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public int getFacebookFriendsNum() {
        return facebookFriendsNum;
    }

    public void setFacebookFriendsNum(int facebookFriendsNum) {
        this.facebookFriendsNum = facebookFriendsNum;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public int getTwitterFansNum() {
        return twitterFansNum;
    }

    public void setTwitterFansNum(int twitterFansNum) {
        this.twitterFansNum = twitterFansNum;
    }

    public String getCustomerLogo() {
        return customerLogo;
    }

    public void setCustomerLogo(String customerLogo) {
        this.customerLogo = customerLogo;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getSystemGradeLevelSort() {
        return systemGradeLevelSort;
    }

    public void setSystemGradeLevelSort(int systemGradeLevelSort) {
        this.systemGradeLevelSort = systemGradeLevelSort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RecentAction getRecentAction() {
        return recentAction;
    }

    /**
     * Stores the reference as given, so later changes to the passed object show through
     * getRecentAction.
     */
    public void setRecentAction(RecentAction recentAction) {
        this.recentAction = recentAction;
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }

    public void setRecentContact(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }


    public int getShareToMe() {
        return shareToMe;
    }

    public void setShareToMe(int shareToMe) {
        this.shareToMe = shareToMe;
    }

    public List<Integer> getPermissions() {
        return permissions;
    }

    /**
     * Replaces the list reference without copying; null is accepted and later returned by
     * getPermissions.
     */
    public void setPermissions(List<Integer> permissions) {
        this.permissions = permissions;
    }

    public int getMyShare() {
        return myShare;
    }

    public void setMyShare(int myShare) {
        this.myShare = myShare;
    }

    public int getSalesman_status() {
        return salesman_status;
    }

    public void setSalesman_status(int salesman_status) {
        this.salesman_status = salesman_status;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    /**
     * With no fields, decoding keeps none of the keys inside recent_contact; an instance only
     * records that the object was present.
     */
    public static class RecentContact{
    }

    /**
     * Same as RecentContact, for the recent_action object.
     */
    public static class RecentAction{
    }
}
