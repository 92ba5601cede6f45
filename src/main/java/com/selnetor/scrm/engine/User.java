/*
 * Holds one member's profile as the server sends it in JSON, with Gson filling each field from the
 * key named in its @SerializedName and nested beans carrying settings, profile-view restrictions,
 * work address and role groups. Data only flows in and out: Gson or a caller fills the fields, and
 * getters return them unchanged, apart from boxing in getMemberId and MyPageBean turning a missing
 * underCard into 0. Codes such as status, lock type and yes/no flags stay as the raw strings or
 * ints received, so callers compare them directly. Every class here implements Serializable, so a
 * whole User with its nested beans can go through Java serialization as long as its lists are
 * serializable implementations. No setter validates or copies its argument; objects and lists are
 * stored and returned by reference.
 */
package com.selnetor.scrm.engine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class User implements Serializable{

    /**
     * 账号
     */
    @SerializedName("account")
    private String account;
    /**
     * 用户id
     */
    @SerializedName("member_id")
    private long memberId;
    /**
     * 职务（岗位）名称
     */
    @SerializedName("position_name")
    private String positionName;
    /**
     * 用户名
     */
    @SerializedName("member_name")
    private String memberName;
    /**
     * 英文名
     */
    @SerializedName("member_name_en")
    private String memberNameEn;
    /**
     * 用户真实名字全拼
     */
    @SerializedName("name_quanpin")
    private String nameQuanpin;
    /**
     * 岗位id
     */
    @SerializedName("position_id")
    private String positionId;

    /**
     * 手机号码
     */
    @SerializedName("mobile")
    private String mobile;
    /**
     * 性别 0未知1男2女
     */
    @SerializedName("sex")
    private Integer sex;

    /**
     * 头像
     */
    @SerializedName("avatar")
    private String avatar;
    /**
     * 备用手机号码
     */
    @SerializedName("mobile_spare")
    private String mobileSpare;
    /**
     * 城市id
     */
    @SerializedName("city_id")
    private String cityId;
    /**
     * 省id
     */
    @SerializedName("province_id")
    private String provinceId;
    /**
     * 工作城市id
     */
    @SerializedName("work_city_id")
    private String workCityId;
    /**
     * 工作省id
     */
    @SerializedName("work_province_id")
    private String workProvinceId;
    /**
     * 公司id
     */
    @SerializedName("company_id")
    private String companyId;
    /**
     * 公司名称
     */
    @SerializedName("company_name")
    private String companyName;
    /**
     * 角色信息
     */
    @SerializedName("role")
    private String role;
    /**
     * 部门分组id
     */
    @SerializedName("department_group_id")
    private String departmentGroupId;
    /**
     * 用户部门id
     */
    @SerializedName("department_id")
    private Long departmentId;
    /**
     * 部门名称
     */
    @SerializedName("department_name")
    private String departmentName;
    /**
     * 岗位id
     */
    @SerializedName("posts_id")
    private String postsId;
    /**
     * 上级id
     */
    @SerializedName("superior_id")
    private String superiorId;
    /**
     * 上级设值标识  0不设只 1设置
     */
    @SerializedName("superior_id_set_type")
    private String superiorIdSetType;
    /**
     * 上级姓名
     */
    @SerializedName("superior_name")
    private String superiorName;
    /**
     * 国家id
     */
    @SerializedName("state_id")
    private String stateId;
    /**
     * 区域
     */
    @SerializedName("area")
    private String area;
    /**
     * 启用 正常锁定禁用 0正常1锁定2禁用
     */
    @SerializedName("status")
    private String status;
    /**
     * 状态  0正常1锁定2禁用
     */
    @SerializedName("status_name")
    private String statusName;

    /**
     * 状态类型 0新建1注册2正常
     */
    @SerializedName("status_type")
    private String statusType;

    /**
     * 邮箱
     */
    @SerializedName("email")
    private String email;
    /**
     * 工号
     */
    @SerializedName("work_number")
    private String workNumber;
    /**
     * PC 是否需要重新初始化：空-正常 MOBILE_INIT-MOBILE端需要重新初始化 ALL_INIT-全部端需要重新初始化
     */
    @SerializedName("change_password")
    private String changePassword;
    /**
     * 积分
     */
    @SerializedName("score")
    private String score;
    /**
     * 上次登录时间
     */
    @SerializedName("last_login_time")
    private String lastLoginTime;

    /**
     * 状态 0未激活 1激活 2已锁定
     */
    @SerializedName("lock_type")
    private String lockType;
    /**
     * 最后更新时间
     */
    @SerializedName("last_update_time")
    private String lastUpdateTime;
    /**
     * 最后登录ip
     */
    @SerializedName("last_ip")
    private String lastIp;
    /**
     * 注册ip
     */
    @SerializedName("reg_ip")
    private String regIp;
    /**
     * 注册时间
     */
    @SerializedName("registr_time")
    private String registrTime;
    /**
     * 昵称
     */
    @SerializedName("nickname")
    private String nickname;
    /**
     * 第二岗位
     */
    @SerializedName("station_two")
    private String stationTwo;
    /**
     * 备注
     */
    @SerializedName("remark")
    private String remark;
    /**
     * 电话号码
     */
    @SerializedName("phone")
    private String phone;
    /**
     * 一级（第一）岗位
     */
    @SerializedName("station_one")
    private String stationOne;
    /**
     * 第三岗位
     */
    @SerializedName("station_three")
    private String stationThree;
    /**
     * 是否部门主管
     */
    @SerializedName("is_director")
    private String isDirector;
    /**
     * qq号码
     */
    @SerializedName("qq")
    private String qq;

    /**
     * 排序
     */
    @SerializedName("sort")
    private String sort;
    /**
     * 加入时间
     */
    @SerializedName("join_time")
    private String joinTime;
    /**
     * 变更为正式员工时间
     */
    @SerializedName("become_regular_time")
    private String becomeRegularTime;
    /**
     * 工作时间
     */
    @SerializedName("first_work_time")
    private String firstWorkTime;
    /**
     * 是否今天生日(0不是 1是)
     */
    @SerializedName("is_birthday")
    private String isBirthday;
    /**
     * 删除时间
     */
    @SerializedName("delete_time")
    private String deleteTime;
    /**
     * 删除标识(即禁用)
     */
    @SerializedName("time_delete")
    private String timeDelete;
    /**
     * 微信
     */
    @SerializedName("weixin")
    private String weixin;
    /**
     * 微博
     */
    @SerializedName("weibo")
    private String weibo;
    /**
     * Facebook
     */
    @SerializedName("facebook")
    private String facebook;
    /**
     * 领英
     */
    @SerializedName("linkedin")
    private String linkedin;
    /**
     * Twitter
     */
    @SerializedName("twitter")
    private String twitter;

    /**
     * 工作年限
     */
    @SerializedName("exp")
    private String exp;
    /**
     * 生日
     */
    @SerializedName("birthday")
    private String birthday;
    /**
     * 户口类型
     */
    @SerializedName("census_registration_type")
    private String censusRegistrationType;
    /**
     * 家庭住址
     */
    @SerializedName("home_address")
    private String homeAddress;
    /**
     * 家庭电话
     */
    @SerializedName("home_tel")
    private String homeTel;

    /**
     * 婚姻状况
     */
    @SerializedName("marriage")
    private String marriage;
    /**
     * 血型
     */
    @SerializedName("blood_type")
    private String bloodType;
    /**
     * 居住证件
     */
    @SerializedName("residence_permit_type")
    private String residencePermitType;
    /**
     * 紧急联系人
     */
    @SerializedName("urgency_name")
    private String urgencyName;
    /**
     * 紧急联系电话
     */
    @SerializedName("contact")
    private String contact;
    /**
     * 紧急联系人关系
     */
    @SerializedName("relation")
    private String relation;

    /**
     * 户籍地址
     */
    @SerializedName("census_registration_address")
    private String censusRegistrationAddress;
    /**
     * 个人主页
     */
    @SerializedName("homepage_url")
    private String homepageUrl;
    /**
     * 兴趣爱好
     */
    @SerializedName("hobby")
    private String hobby;
    /**
     * 拼音首字母搜索
     */
    @SerializedName("name_initial")
    private String nameInitial;
    /**
     * 拼音全局搜索
     */
    @SerializedName("name_initial_all")
    private String nameInitialAll;
    /**
     * 列表搜索内容
     */
    @SerializedName("details")
    private String details;

    /**
     * 紧急联系二
     */
    @SerializedName("urgency_name2")
    private String urgencyName2;
    /**
     * 紧急联系二电话
     */
    @SerializedName("contact2")
    private String contact2;
    /**
     * 紧急联系二关系
     */
    @SerializedName("relation2")
    private String relation2;
    /**
     * 性取向
     */
    @SerializedName("sexual")
    private String sexual;
    /**
     * 日历提醒 0否1是
     */
    @SerializedName("calendar_tip")
    private String calendarTip;
    /**
     * 用户关注业务类型 1线索 2客户
     */
    @SerializedName("attentions")
    private String attentions;
    /**
     * 粉丝数
     */
    @SerializedName("fans")
    private String fans;
    /**
     * 个人信息是否展现所有人
     */
    @SerializedName("visible_info")
    private String visibleInfo;
    /**
     * 个人信息可见字段
     */
    @SerializedName("visible_fields")
    private String visibleFields;
    /**
     * 用户个人信息可见类型
     */
    @SerializedName("visible_type")
    private String visibleType;

    /**
     * 即时通讯token
     */
    @SerializedName("im_token")
    private String imToken;
    /**
     * 个人设置
     */
    @SerializedName("setting")
    private SettingBean setting;
    /**
     * im账号前缀
     */
    @SerializedName("im_account_pre")
    private String imAccountPre;

    /**
     * 转正时间
     */
    @SerializedName("become_regular_date")
    private String becomeRegularDate;
    /**
     * 加入时间
     */
    @SerializedName("join_date")
    private String joinDate;

    /**
     * Plain int, so when the "principal" key is missing from the JSON the value stays at the
     * default 0 and cannot be told apart from an explicit 0. The same holds for
     * isDepartmentTopLeader, haveChildrenMember and oftenUsed below, while the Integer and Long
     * fields stay null instead.
     */
    @SerializedName("principal")
    private int principal;

    /**
     * Kept as the server's raw string with no date parsing, like every other date and time field
     * in this class; its format is whatever the JSON carries, and nothing here relates it to
     * joinDate or joinTime.
     */
    @SerializedName("first_join_date")
    private String firstJoinDate;
    /**
     * Int flag, whereas the similar isDirector field is a String, so the two are read with
     * different types and compared differently, for example 1 versus "1".
     */
    @SerializedName("is_department_top_leader")
    private int isDepartmentTopLeader;
    /**
     * Each item pairs a role group id with a list of role ids. When the key is present Gson fills
     * it with its default List implementation; when absent the field stays null, so check before
     * iterating.
     */
    @SerializedName("role_group")
    private List<RoleGroupItem> roleGroup;
    /**
     * 是否有下级 0否 1是
     */
    @SerializedName("have_children_member")
    private int haveChildrenMember;
    /**
     * Text form of the numeric sex field; both come from separate keys and nothing in this class
     * derives one from the other or keeps them consistent.
     */
    @SerializedName("sex_name")
    private String sexName;
    /**
     * 常用联系人 0否 1是
     */
    @SerializedName("often_used")
    private int oftenUsed;

    /**
     * The Java name differs from the JSON key "wx_user_id"; the annotation alone links them, so
     * the field can be renamed without changing parsing, but the key string must match what the
     * server sends.
     */
    @SerializedName("wx_user_id")
    private String weChatId;
    /**
     * Separate from the avatar field, which is filled from the "avatar" key; both are plain
     * strings and neither falls back to the other.
     */
    @SerializedName("wx_avatar")
    private String weChatAvatar;
    /**
     * Nested object with province and city ids as Long; it is null when the "work_address" key is
     * absent, so check it before reading getProvince or getCity.
     */
    @SerializedName("work_address")
    private WorkAddressBean workAddress;
    /**
     * Three levels of nesting from the "access_control" key: AccessControlBean, then
     * ProfileViewedBean, then ForbidBean. Any level is null when its key is missing, so each step
     * needs a null check.
     */
    @SerializedName("access_control")
    private AccessControlBean accessControl;
    /**
     * Display text sent alongside the bloodType code; like marriageText below it is only stored,
     * never derived from the code in this class, so the two can disagree if set separately.
     */
    @SerializedName("blood_type_text")
    private String bloodTypeText;
    @SerializedName("marriage_text")
    private String marriageText;

    /**
     * 英文职务名称
     */
    @SerializedName("position_name_en")
    private String positionNameEn;
    /**
     * Read and written by two accessor pairs, getH5Url/setH5Url and getWebBaseUrl/setWebBaseUrl,
     * so a value set through either pair is returned by both getters.
     */
    @SerializedName("h5_url")
    private String h5Url;

    /**
     * 邮箱地址
     */
    private String bindEmail="";



    /**
     * Most accessors that follow read or write one field directly; only those with boxing, shared
     * fields, differing types or unusual names carry notes below.
     */
    public String getMemberNameEn() {
        return memberNameEn;
    }

    public void setMemberNameEn(String memberNameEn) {
        this.memberNameEn = memberNameEn;
    }

    public String getCensusRegistrationAddress() {
        return censusRegistrationAddress;
    }

    public void setCensusRegistrationAddress(String censusRegistrationAddress) {
        this.censusRegistrationAddress = censusRegistrationAddress;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    /**
     * Boxes the primitive memberId, so it never returns null; an absent "member_id" key yields 0L
     * rather than null, unlike getDepartmentId.
     */
    public Long getMemberId() {
        return memberId;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException. A call with a
     * primitive int or long argument resolves to the overload taking long instead of this one.
     */
    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getVisibleType() {
        return visibleType;
    }

    public void setVisibleType(String visibleType) {
        this.visibleType = visibleType;
    }

    /**
     * Returns the stored bean itself, so changing its province or city changes this User as well.
     */
    public WorkAddressBean getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(WorkAddressBean workAddress) {
        this.workAddress = workAddress;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getVisibleInfo() {
        return visibleInfo;
    }

    public void setVisibleInfo(String visibleInfo) {
        this.visibleInfo = visibleInfo;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getIsBirthday() {
        return isBirthday;
    }

    public void setIsBirthday(String isBirthday) {
        this.isBirthday = isBirthday;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResidencePermitType() {
        return residencePermitType;
    }

    public void setResidencePermitType(String residencePermitType) {
        this.residencePermitType = residencePermitType;
    }

    public String getUrgencyName() {
        return urgencyName;
    }

    public void setUrgencyName(String urgencyName) {
        this.urgencyName = urgencyName;
    }

    public String getCensusRegistrationType() {
        return censusRegistrationType;
    }

    public void setCensusRegistrationType(String censusRegistrationType) {
        this.censusRegistrationType = censusRegistrationType;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getVisibleFields() {
        return visibleFields;
    }

    public void setVisibleFields(String visibleFields) {
        this.visibleFields = visibleFields;
    }

    public String getUrgencyName2() {
        return urgencyName2;
    }

    public void setUrgencyName2(String urgencyName2) {
        this.urgencyName2 = urgencyName2;
    }

    public String getContact2() {
        return contact2;
    }

    public void setContact2(String contact2) {
        this.contact2 = contact2;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getMobileSpare() {
        return mobileSpare;
    }

    public void setMobileSpare(String mobileSpare) {
        this.mobileSpare = mobileSpare;
    }

    public String getHomeTel() {
        return homeTel;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getRelation2() {
        return relation2;
    }

    public void setRelation2(String relation2) {
        this.relation2 = relation2;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Returns the shared nested bean; null when "access_control" was absent from the JSON.
     */
    public AccessControlBean getAccessControl() {
        return accessControl;
    }

    public void setAccessControl(AccessControlBean accessControl) {
        this.accessControl = accessControl;
    }

    /**
     * Returns the stored SettingBean by reference; edits to its sub-beans affect this User
     * directly.
     */
    public SettingBean getSetting() {
        return setting;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getCalendarTip() {
        return calendarTip;
    }

    public void setCalendarTip(String calendarTip) {
        this.calendarTip = calendarTip;
    }

    public String getStationTwo() {
        return stationTwo;
    }

    public void setStationTwo(String stationTwo) {
        this.stationTwo = stationTwo;
    }

    /**
     * Returns the raw code string, so compare with text such as "1", not the number 1; no mapping
     * to a type exists here.
     */
    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getNameQuanpin() {
        return nameQuanpin;
    }

    public void setNameQuanpin(String nameQuanpin) {
        this.nameQuanpin = nameQuanpin;
    }

    /**
     * Unrelated to bindEmail: this comes from the "email" key, while bindEmail is stored
     * separately and neither setter touches the other field.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public String getTimeDelete() {
        return timeDelete;
    }

    public void setTimeDelete(String timeDelete) {
        this.timeDelete = timeDelete;
    }

    /**
     * May return null since the field is an Integer; unboxing the result into an int without a
     * check throws NullPointerException when "sex" was absent.
     */
    public Integer getSex() {
        return sex;
    }

    /**
     * Accepts null, which leaves sex unset; sexName is not updated, so the two can drift apart.
     */
    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSuperiorId() {
        return superiorId;
    }

    public void setSuperiorId(String superiorId) {
        this.superiorId = superiorId;
    }

    public String getWorkProvinceId() {
        return workProvinceId;
    }

    public void setWorkProvinceId(String workProvinceId) {
        this.workProvinceId = workProvinceId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getStationOne() {
        return stationOne;
    }

    public void setStationOne(String stationOne) {
        this.stationOne = stationOne;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getDepartmentGroupId() {
        return departmentGroupId;
    }

    public void setDepartmentGroupId(String departmentGroupId) {
        this.departmentGroupId = departmentGroupId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns the status code as a String, for example "0", not an int; statusName is a separate
     * field and is not derived from it.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    public String getNameInitial() {
        return nameInitial;
    }

    public void setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
    }

    public String getRegistrTime() {
        return registrTime;
    }

    public void setRegistrTime(String registrTime) {
        this.registrTime = registrTime;
    }

    public String getNameInitialAll() {
        return nameInitialAll;
    }

    public void setNameInitialAll(String nameInitialAll) {
        this.nameInitialAll = nameInitialAll;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getRegIp() {
        return regIp;
    }

    public void setRegIp(String regIp) {
        this.regIp = regIp;
    }

    public String getBecomeRegularTime() {
        return becomeRegularTime;
    }

    public void setBecomeRegularTime(String becomeRegularTime) {
        this.becomeRegularTime = becomeRegularTime;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getFirstWorkTime() {
        return firstWorkTime;
    }

    public void setFirstWorkTime(String firstWorkTime) {
        this.firstWorkTime = firstWorkTime;
    }

    public String getPostsId() {
        return postsId;
    }

    public void setPostsId(String postsId) {
        this.postsId = postsId;
    }

    public String getWorkCityId() {
        return workCityId;
    }

    public void setWorkCityId(String workCityId) {
        this.workCityId = workCityId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSuperiorIdSetType() {
        return superiorIdSetType;
    }

    public void setSuperiorIdSetType(String superiorIdSetType) {
        this.superiorIdSetType = superiorIdSetType;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getLastIp() {
        return lastIp;
    }

    public void setLastIp(String lastIp) {
        this.lastIp = lastIp;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the raw marker string; compare it with the markers yourself, since this class offers
     * no enum or check for them.
     */
    public String getChangePassword() {
        return changePassword;
    }

    public void setChangePassword(String changePassword) {
        this.changePassword = changePassword;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getIsDirector() {
        return isDirector;
    }

    public void setIsDirector(String isDirector) {
        this.isDirector = isDirector;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getStationThree() {
        return stationThree;
    }

    public void setStationThree(String stationThree) {
        this.stationThree = stationThree;
    }

    /**
     * Long rather than long, so this returns null when "department_id" was absent, in contrast to
     * getMemberId.
     */
    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSuperiorName() {
        return superiorName;
    }

    public void setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
    }

    /**
     * Returns 0 both for an explicit 0 and for a missing key, because the field is a primitive
     * int.
     */
    public int getIsDepartmentTopLeader() {
        return isDepartmentTopLeader;
    }

    public void setIsDepartmentTopLeader(int isDepartmentTopLeader) {
        this.isDepartmentTopLeader = isDepartmentTopLeader;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getBloodTypeText() {
        return bloodTypeText;
    }

    public void setBloodTypeText(String bloodTypeText) {
        this.bloodTypeText = bloodTypeText;
    }

    public String getMarriageText() {
        return marriageText;
    }

    public void setMarriageText(String marriageText) {
        this.marriageText = marriageText;
    }

    /**
     * Returns the int flag as sent; a missing key reads as 0, the same as an explicit "no".
     */
    public int getHaveChildrenMember() {
        return haveChildrenMember;
    }

    public void setHaveChildrenMember(int haveChildrenMember) {
        this.haveChildrenMember = haveChildrenMember;
    }

    public String getBecomeRegularDate() {
        return becomeRegularDate;
    }

    public void setBecomeRegularDate(String becomeRegularDate) {
        this.becomeRegularDate = becomeRegularDate;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getFirstJoinDate() {
        return firstJoinDate;
    }

    public void setFirstJoinDate(String firstJoinDate) {
        this.firstJoinDate = firstJoinDate;
    }

    /**
     * Same default-0 behaviour as the other int flags when "often_used" is absent.
     */
    public int getOftenUsed() {
        return oftenUsed;
    }

    public void setOftenUsed(int oftenUsed) {
        this.oftenUsed = oftenUsed;
    }

    /**
     * Int read from "principal"; 0 when the key is absent.
     */
    public int getPrincipal() {
        return principal;
    }

    public void setPrincipal(int principal) {
        this.principal = principal;
    }

    public String getImAccountPre() {
        return imAccountPre;
    }

    public void setImAccountPre(String imAccountPre) {
        this.imAccountPre = imAccountPre;
    }

    /**
     * Returns the same h5Url field as getH5Url; the two getters always agree.
     */
    public String getWebBaseUrl() {
        return h5Url;
    }

    /**
     * Writes h5Url, the same field setH5Url writes, so the last call through either pair wins.
     */
    public void setWebBaseUrl(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * Returns the stored list typed as List<?>, so elements come back as Object and must be cast
     * to RoleGroupItem, while setRoleGroup accepts only List<RoleGroupItem>.
     */
    public List<?> getRoleGroup() {
        return roleGroup;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to that list show up through
     * getRoleGroup.
     */
    public void setRoleGroup(List<RoleGroupItem> roleGroup) {
        this.roleGroup = roleGroup;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }

    public String getWeChatAvatar() {
        return weChatAvatar;
    }

    public void setWeChatAvatar(String weChatAvatar) {
        this.weChatAvatar = weChatAvatar;
    }

    /**
     * Overload for primitive arguments; Java picks it for an int or long value, while a Long
     * object selects the boxed overload, which unboxes and throws on null.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getPositionNameEn() {
        return positionNameEn;
    }

    public void setPositionNameEn(String positionNameEn) {
        this.positionNameEn = positionNameEn;
    }

    /**
     * Same field as getWebBaseUrl.
     */
    public String getH5Url() {
        return h5Url;
    }

    /**
     * Same field as setWebBaseUrl; both overwrite h5Url.
     */
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    /**
     * Accepts null; after that the getter returns null instead of the field's initial value.
     */
    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    /**
     * Its fields carry no annotations, so with Gson's default naming policy the snake_case Java
     * names role_group_id and role_list are the JSON keys themselves; renaming a field changes the
     * key it reads.
     */
    public static class RoleGroupItem implements Serializable{
        /**
         * Primitive int, so an item without "role_group_id" reads as 0.
         */
        private int role_group_id;
        /**
         * Role ids as boxed Integers; the list is null when the key is missing.
         */
        private List<Integer> role_list;

        public int getRole_group_id() {
            return role_group_id;
        }

        public void setRole_group_id(int role_group_id) {
            this.role_group_id = role_group_id;
        }

        public List<Integer> getRole_list() {
            return role_list;
        }

        public void setRole_list(List<Integer> role_list) {
            this.role_list = role_list;
        }
    }

    /**
     * Keys here are camelCase ("noDistrub", "myPage"), unlike the snake_case keys of User, so the
     * annotations must match the server's spelling exactly. Each sub-bean is null when its key is
     * absent.
     */
    public static class SettingBean implements Serializable {
        @SerializedName("noDistrub")
        private NoDistrubBean noDistrub;
        @SerializedName("myPage")
        private MyPageBean myPage;
        @SerializedName("notice")
        private NoticeBean notice;
        /**
         * Raw language string; nothing here checks it against a list of languages.
         */
        @SerializedName("language")
        private String language;

        public NoDistrubBean getNoDistrub() {
            return noDistrub;
        }

        public void setNoDistrub(NoDistrubBean noDistrub) {
            this.noDistrub = noDistrub;
        }

        public MyPageBean getMyPage() {
            return myPage;
        }

        public void setMyPage(MyPageBean myPage) {
            this.myPage = myPage;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        /**
         * The Integer switches status, voice and shake stay null when their keys are absent,
         * unlike MyPageBean, which turns a missing underCard into 0.
         */
        public static class NoticeBean implements Serializable {
            @SerializedName("status")
            private Integer status;
            @SerializedName("voice")
            private Integer voice;
            @SerializedName("shake")
            private Integer shake;
            @SerializedName("type")
            private List<NoticeTypeEntity> type;

            /**
             * The accessor name differs from the field status and its key; Gson reads and writes
             * fields, not accessors, so the name has no effect on parsing.
             */
            public Integer getStatusX() {
                return status;
            }

            public void setStatusX(Integer status) {
                this.status = status;
            }

            public Integer getVoice() {
                return voice;
            }

            public void setVoice(Integer voice) {
                this.voice = voice;
            }

            public Integer getShake() {
                return shake;
            }

            public void setShake(Integer shake) {
                this.shake = shake;
            }

            /**
             * Returns the list read from the "type" key; null when that key was absent.
             */
            public List<NoticeTypeEntity> getNoticeType() {
                return type;
            }

            /**
             * This one-argument overload stores the given list into the type field, serving as the
             * write accessor that the no-argument getNoticeType reads.
             */
            public void getNoticeType(List<NoticeTypeEntity> type) {
                this.type = type;
            }

            /**
             * App ids here are long while Child ids are int, so a child's id must fit in an int to
             * be parsed. children has no annotation and is matched through the naming policy, by
             * default the key "children".
             */
            public static class NoticeTypeEntity implements Serializable{
                @SerializedName("app_id")
                private long appId;
                @SerializedName("app_status")
                private int appStatus;
                /**
                 * Null when the entry has no "children" key; each Child carries its own status.
                 */
                private List<Child> children;

                public long getAppId() {
                    return appId;
                }

                public void setAppId(long appId) {
                    this.appId = appId;
                }

                public int getAppStatus() {
                    return appStatus;
                }

                public void setAppStatus(int appStatus) {
                    this.appStatus = appStatus;
                }

                public List<Child> getChildren() {
                    return children;
                }

                public void setChildren(List<Child> children) {
                    this.children = children;
                }

                /**
                 * appId is filled from "sub_app_id", not "app_id", even though the Java name
                 * matches the parent's field; renaming either key breaks only that level.
                 */
                public static class Child implements Serializable{
                    @SerializedName("app_status")
                    private int appStatus;
                    /**
                     * Int, narrower than the parent's long appId.
                     */
                    @SerializedName("sub_app_id")
                    private int appId;

                    public int getAppId() {
                        return appId;
                    }

                    public void setAppId(int appId) {
                        this.appId = appId;
                    }

                    public int getAppStatus() {
                        return appStatus;
                    }

                    public void setAppStatus(int appStatus) {
                        this.appStatus = appStatus;
                    }
                }


            }
        }

        /**
         * phoneAtt has no accessor in this class, so it travels only through JSON and Java
         * serialization. taskCard and meetingCard are ints defaulting to 0, while underCard is an
         * Integer whose getter maps null to 0, so all three cards read as 0 when missing.
         */
        public static class MyPageBean implements Serializable {
            @SerializedName("phoneAtt")
            private Integer phoneAtt;
            @SerializedName("taskCard")
            private int taskCard;
            @SerializedName("underCard")
            private Integer underCard;
            @SerializedName("meetingCard")
            private int meetingCard;

            public int getTaskCard() {
                return taskCard;
            }

            public void setTaskCard(int taskCard) {
                this.taskCard = taskCard;
            }

            /**
             * Returns 0 while underCard is still null, for example when the "underCard" key was
             * missing from the JSON and no setter has run, matching taskCard and meetingCard.
             */
            public int getUnderCard() {
                return underCard == null ? 0 : underCard;
            }

            /**
             * Takes an int and boxes it, so after any call through this setter underCard is no
             * longer null.
             */
            public void setUnderCard(int underCard) {
                this.underCard = underCard;
            }

            public int getMeetingCard() {
                return meetingCard;
            }

            public void setMeetingCard(int meetingCard) {
                this.meetingCard = meetingCard;
            }
        }

        /**
         * stime and etime stay raw strings; nothing here parses them or checks that one comes
         * before the other.
         */
        public static class NoDistrubBean implements Serializable {
            @SerializedName("status")
            private Integer status;
            @SerializedName("stime")
            private String stime;
            @SerializedName("etime")
            private String etime;

            /**
             * Integer status, null when the key is absent; named like NoticeBean's accessor, and
             * Gson ignores the name.
             */
            public Integer getStatusX() {
                return status;
            }

            public void setStatusX(Integer status) {
                this.status = status;
            }

            public String getStime() {
                return stime;
            }

            public void setStime(String stime) {
                this.stime = stime;
            }

            public String getEtime() {
                return etime;
            }

            public void setEtime(String etime) {
                this.etime = etime;
            }
        }
    }

    /**
     * Only wraps ProfileViewedBean under the "profile_viewed" key; null when that key is missing.
     */
    public static class AccessControlBean implements Serializable {
        @SerializedName("profile_viewed")
        private ProfileViewedBean profileViewed;

        public ProfileViewedBean getProfileViewed() {
            return profileViewed;
        }

        public void setProfileViewed(ProfileViewedBean profileViewed) {
            this.profileViewed = profileViewed;
        }

        /**
         * forbidFields is one string, not a list; any splitting into field names is left to
         * callers.
         */
        public static class ProfileViewedBean implements Serializable {
            @SerializedName("forbid")
            private ForbidBean forbid;
            @SerializedName("forbid_fields")
            private String forbidFields;

            public ForbidBean getForbid() {
                return forbid;
            }

            public void setForbid(ForbidBean forbid) {
                this.forbid = forbid;
            }

            public String getForbidFields() {
                return forbidFields;
            }

            public void setForbidFields(String forbidFields) {
                this.forbidFields = forbidFields;
            }

            /**
             * department_ids, member_ids and is_company are all kept as strings, so id lists
             * arrive as single strings that callers must split themselves.
             */
            public static class ForbidBean implements Serializable {
                @SerializedName("department_ids")
                private String departmentIds;
                @SerializedName("is_company")
                private String isCompany;
                @SerializedName("member_ids")
                private String memberIds;

                public String getMemberIds() {
                    return memberIds;
                }

                public void setMemberIds(String memberIds) {
                    this.memberIds = memberIds;
                }

                public String getDepartmentIds() {
                    return departmentIds;
                }

                public void setDepartmentIds(String departmentIds) {
                    this.departmentIds = departmentIds;
                }

                public String getIsCompany() {
                    return isCompany;
                }

                public void setIsCompany(String isCompany) {
                    this.isCompany = isCompany;


                }
            }
        }
    }

    /**
     * Ids are Long, so each is null when its key is absent; the note below shows 0 as a sample
     * value, not a default this class applies.
     */
    public static class WorkAddressBean implements Serializable{
        /**
         * province : 0
         * city : 0
         */
        @SerializedName("province")
        private Long province;
        /**
         * Read independently of province; a city may be set while province is null.
         */
        @SerializedName("city")
        private Long city;

        public Long getProvince() {
            return province;
        }

        public void setProvince(Long province) {
            this.province = province;
        }

        public Long getCity() {
            return city;
        }

        public void setCity(Long city) {
            this.city = city;
        }
    }

}
