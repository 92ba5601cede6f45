/*
 * Gson model of one staff member in the directory, also used directly as a search hit because it
 * inherits SearchResult's type and highlight range. Most fields take their JSON key from
 * @SerializedName. Three JSON-object fields arrive as raw strings through
 * ObjectToStringDeserializer. The two unannotated fields hold parsed forms of workAddress and
 * roleGroup, and other code must fill them through the setters. The long constructor covers every
 * annotated field but neither those two nor the inherited search fields, so a Contact built
 * through it reports getType() 0 and an empty span from 0 to 0.
 */
package com.selnetor.scrm.engine.db;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.selnetor.scrm.engine.SearchResult;
import com.selnetor.scrm.entity.adapter.ObjectToStringDeserializer;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录员工（user_center/v3/member_list）
 */
public class Contact extends SearchResult implements Serializable {
    @SerializedName(value = "member_id")
    private Long memberId;
    @SerializedName(value = "nickname")
    private String nickname;
    @SerializedName(value = "avatar")
    private String avatar;
    @SerializedName(value = "member_name")
    private String memberName;
    @SerializedName(value = "sex_name")
    private String sexName;
    @SerializedName(value = "email")
    private String email;
    @SerializedName(value = "mobile")
    private String mobile;
    /**
     * positionId is an Integer while departmentId, superiorId and postsId are Long, so keep each
     * type when comparing or copying ids.
     */
    @SerializedName(value = "position_id")
    private Integer positionId;
    @SerializedName(value = "phone")
    private String phone;
    @SerializedName(value = "work_number")
    private String workNumber;
    /**
     * Text fields such as departmentName and departMentStr are set independently and are not
     * checked against this id.
     */
    @SerializedName(value = "department_id")
    private Long departmentId;
    @SerializedName(value = "superior_id")
    private Long superiorId;
    @SerializedName(value = "posts_id")
    private Long postsId;
    @SerializedName(value = "status")
    private Integer status;
    /**
     * nameQuanpin, nameInitial and nameInitialAll are taken as given from JSON; nothing in this
     * class derives them from memberName, so they change only when set.
     */
    @SerializedName(value = "name_quanpin")
    private String nameQuanpin;
    @SerializedName(value = "name_initial")
    private String nameInitial;
    @SerializedName(value = "member_name_en")
    private String memberNameEn;
    @SerializedName(value = "position_name_en")
    private String positionNameEn;
    @SerializedName(value = "position_name")
    private String positionName;
    @SerializedName(value = "department_name")
    private String departmentName;
    @SerializedName(value = "posts_name")
    private String postsName;
    @SerializedName(value = "superior_name")
    private String superiorName;
    /**
     * Kept as the raw JSON string, unlike Area, where last_update_time is a Long.
     */
    @SerializedName(value = "last_update_time")
    private String lastUpdateTime;
    /**
     * The JSON keys weibo and weixin map to these camel-cased fields, and the getters getWeiBo and
     * getWeiXin follow the field names.
     */
    @SerializedName(value = "weibo")
    private String weiBo;
    @SerializedName(value = "weixin")
    private String weiXin;
    @SerializedName(value = "qq")
    private String qq;
    @SerializedName(value = "facebook")
    private String facebook;
    @SerializedName(value = "twitter")
    private String twitter;
    @SerializedName(value = "linkedin")
    private String linkedin;
    @SerializedName(value = "name_initial_all")
    private String nameInitialAll;
    /**
     * 服务端下发 JSON 对象/数组，按原文本存储
     */
    @JsonAdapter(ObjectToStringDeserializer.class)
    @SerializedName(value = "access_control")
    private String accessControl;
    /**
     * Like accessControl, role_group is kept as JSON text. groupItemList is its parsed form, which
     * this class never fills by itself.
     */
    @JsonAdapter(ObjectToStringDeserializer.class)
    @SerializedName(value = "role_group")
    private String roleGroup;
    /**
     * A primitive int, unlike the boxed fields around it, so a missing is_department_top_leader
     * key leaves 0 and getIsDepartmentTopLeader can never return null.
     */
    @SerializedName(value = "is_department_top_leader")
    private int isDepartmentTopLeader;
    /**
     * A boxed Integer, so a member without a sort key holds null rather than 0, and any ordering
     * by it needs a rule for null.
     */
    @SerializedName(value = "sort")
    private Integer sort;
    @SerializedName(value = "sex")
    private Integer sex;
    /**
     * Raw JSON text of the work address; androidworkAddress holds the same data parsed into a
     * WorkAddressBean with province and city ids.
     */
    @JsonAdapter(ObjectToStringDeserializer.class)
    @SerializedName(value = "work_address")
    private String workAddress;
    /**
     * A separate JSON key from department_name; the two are read and stored independently.
     */
    @SerializedName(value = "department_str")
    private String departMentStr;
    /**
     * 以下两项仅供网页端使用（由 workAddress、roleGroup 解析），不入库
     */
    private WorkAddressBean androidworkAddress;
    private List<RoleGroupItem> groupItemList;

    /**
     * The arguments are positional and must follow field declaration order. Adjacent String
     * parameters such as nickname, avatar and memberName can be swapped without a compile error.
     */
    public Contact(Long memberId, String nickname, String avatar, String memberName, String sexName, String email, String mobile, Integer positionId, String phone, String workNumber, Long departmentId, Long superiorId, Long postsId, Integer status, String nameQuanpin, String nameInitial, String memberNameEn, String positionNameEn, String positionName, String departmentName, String postsName, String superiorName, String lastUpdateTime, String weiBo, String weiXin, String qq, String facebook, String twitter, String linkedin, String nameInitialAll, String accessControl, String roleGroup, int isDepartmentTopLeader, Integer sort, Integer sex, String workAddress, String departMentStr) {
        this.memberId = memberId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.memberName = memberName;
        this.sexName = sexName;
        this.email = email;
        this.mobile = mobile;
        this.positionId = positionId;
        this.phone = phone;
        this.workNumber = workNumber;
        this.departmentId = departmentId;
        this.superiorId = superiorId;
        this.postsId = postsId;
        this.status = status;
        this.nameQuanpin = nameQuanpin;
        this.nameInitial = nameInitial;
        this.memberNameEn = memberNameEn;
        this.positionNameEn = positionNameEn;
        this.positionName = positionName;
        this.departmentName = departmentName;
        this.postsName = postsName;
        this.superiorName = superiorName;
        this.lastUpdateTime = lastUpdateTime;
        this.weiBo = weiBo;
        this.weiXin = weiXin;
        this.qq = qq;
        this.facebook = facebook;
        this.twitter = twitter;
        this.linkedin = linkedin;
        this.nameInitialAll = nameInitialAll;
        this.accessControl = accessControl;
        this.roleGroup = roleGroup;
        this.isDepartmentTopLeader = isDepartmentTopLeader;
        this.sort = sort;
        this.sex = sex;
        this.workAddress = workAddress;
        this.departMentStr = departMentStr;
    }

    /**
     * Gson uses this no-argument constructor, so fields absent from the JSON keep Java defaults:
     * null for boxed types and 0 for isDepartmentTopLeader.
     */
    public Contact() {
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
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

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getPositionId() {
        return positionId;
    }

    public void setPositionId(Integer positionId) {
        this.positionId = positionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorkNumber() {
        return workNumber;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long getSuperiorId() {
        return superiorId;
    }

    public void setSuperiorId(Long superiorId) {
        this.superiorId = superiorId;
    }

    public Long getPostsId() {
        return postsId;
    }

    public void setPostsId(Long postsId) {
        this.postsId = postsId;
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

    public String getNameInitial() {
        return nameInitial;
    }

    public void setNameInitial(String nameInitial) {
        this.nameInitial = nameInitial;
    }

    public String getMemberNameEn() {
        return memberNameEn;
    }

    public void setMemberNameEn(String memberNameEn) {
        this.memberNameEn = memberNameEn;
    }

    public String getPositionNameEn() {
        return positionNameEn;
    }

    public void setPositionNameEn(String positionNameEn) {
        this.positionNameEn = positionNameEn;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPostsName() {
        return postsName;
    }

    public void setPostsName(String postsName) {
        this.postsName = postsName;
    }

    public String getSuperiorName() {
        return superiorName;
    }

    public void setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getWeiBo() {
        return weiBo;
    }

    public void setWeiBo(String weiBo) {
        this.weiBo = weiBo;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public void setWeiXin(String weiXin) {
        this.weiXin = weiXin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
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

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getNameInitialAll() {
        return nameInitialAll;
    }

    public void setNameInitialAll(String nameInitialAll) {
        this.nameInitialAll = nameInitialAll;
    }

    public String getAccessControl() {
        return accessControl;
    }

    public void setAccessControl(String accessControl) {
        this.accessControl = accessControl;
    }

    public String getRoleGroup() {
        return roleGroup;
    }

    /**
     * Replacing the raw text does not touch groupItemList, so a caller that changes one must
     * re-parse and set the other.
     */
    public void setRoleGroup(String roleGroup) {
        this.roleGroup = roleGroup;
    }

    public int getIsDepartmentTopLeader() {
        return isDepartmentTopLeader;
    }

    public void setIsDepartmentTopLeader(int isDepartmentTopLeader) {
        this.isDepartmentTopLeader = isDepartmentTopLeader;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getDepartMentStr() {
        return departMentStr;
    }

    public void setDepartMentStr(String departMentStr) {
        this.departMentStr = departMentStr;
    }

    /**
     * Stays null until a caller parses workAddress and sets it; the getter does no parsing of its
     * own.
     */
    public WorkAddressBean getAndroidworkAddress() {
        return androidworkAddress;
    }

    public void setAndroidworkAddress(WorkAddressBean androidworkAddress) {
        this.androidworkAddress = androidworkAddress;
    }

    /**
     * Returns the stored list itself, so changes made through it change this Contact; it is null
     * until set.
     */
    public List<RoleGroupItem> getGroupItemList() {
        return groupItemList;
    }

    public void setGroupItemList(List<RoleGroupItem> groupItemList) {
        this.groupItemList = groupItemList;
    }

    public static class RoleGroupItem implements Serializable {
        private long role_group_id;
        /**
         * Null when the entry has no role_list key, not an empty list.
         */
        private List<Long> role_list;

        public long getRole_group_id() {
            return role_group_id;
        }

        public void setRole_group_id(long role_group_id) {
            this.role_group_id = role_group_id;
        }

        public List<Long> getRole_list() {
            return role_list;
        }

        public void setRole_list(List<Long> role_list) {
            this.role_list = role_list;
        }
    }

    /**
     * The parsed form of workAddress. Its annotations repeat the field names, so they only pin the
     * JSON keys province and city if the fields are renamed.
     */
    public static class WorkAddressBean implements Serializable {
        @SerializedName("province")
        private Long province;
        @SerializedName("city")
        private Long city;

        /**
         * Boxed, so an address without a province returns null.
         */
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
