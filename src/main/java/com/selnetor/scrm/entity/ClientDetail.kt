/*
 * Holds one customer record as Gson reads it from JSON, covering company data, the assigned
 * salesman, address, social links, a primary contact's own fields, read and write permission
 * flags, auth data and custom field values. Each property maps to a snake_case JSON key through
 * SerializedName, so Kotlin names can differ from keys, as firmFox is read from fax. Contacts,
 * related customers and tags arrive as nested lists.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * Gson calls before filling in the keys it finds. A key missing from the JSON therefore keeps its
 * default instead of becoming null or zero. salesman_status falls back to -1, and lifeCycle and
 * stateId to 1. Contacts are read from either contactors or contact_list, and when both appear the
 * one parsed last wins. Output is always written under contactors. Java serialization of an
 * instance throws at runtime if any nested object, such as Auth or a list element, is not
 * Serializable.
 */
data class ClientDetail(
        //客户id
        @SerializedName("customer_id")
        val customerId: Long = 0,
        //公司id
        @SerializedName("company_id")
        val companyId: Long = 0,
        //客户经理
        @SerializedName("salesman")
        val salesMan: Long = 0,
        //客户经理
        @SerializedName("salesman_name")
        val salesman_name: String = "",
        //客户经理状态
        @SerializedName("salesman_status")
        val salesman_status: Int = -1,
        //客户名
        @SerializedName("customer_name")
        val clientName: String = "",
        //公司等级
        @SerializedName("grade_level")
        val myLevel: Int = 0,
        //系统评级
        @SerializedName("system_grade_level")
        val systemLevel: Int = 0,
        //客户网站
        @SerializedName("website")
        val website: String = "",
        //客户状态
        @SerializedName("life_cycle")
        val lifeCycle: Int = 1,
        ///客户所在国家
        @SerializedName("state_id")
        val stateId: Int = 1,
        //客户所在国家
        @SerializedName("state_area")
        val stateArea: String = "",
        ///客户所在州
        @SerializedName("city")
        val city: String = "",
        //详细地址
        @SerializedName("address")
        val address: String = "",
        //公司邮政编码
        @SerializedName("postcode")
        val postCode: String = "",
        //所属行业
        @SerializedName("industry")
        val industry: String = "",
        //公司座机
        @SerializedName("phone")
        val firmCall: String = "",
        //公司传真
        @SerializedName("fax")
        val firmFox: String = "",
        //公司logo
        @SerializedName("customer_logo")
        val customerLogo: String = "",
        //公司Facebook
        @SerializedName("facebook")
        val facebook: String = "",
        //公司Twitter
        @SerializedName("twitter")
        val twitter: String = "",
        //公司linkedIn
        @SerializedName("linkedin")
        val linkedin: String = "",
        //联系人
        @SerializedName(value = "contactors", alternate = arrayOf("contact_list"))
        val clientContact: List<ClientContact> = emptyList(),
        //业务关系
        @SerializedName("ref_customers")
        val businessRelate: List<BusinessRelate> = emptyList(),
        //标签
        @SerializedName("tags")
        val tagList: List<LabelEntity> = emptyList(),
        //标签
        @SerializedName("tag_ids")
        val tagIds: String = "",
        @SerializedName("contacts_id")
        val contactId: Long = 0,
        //姓
        @SerializedName("first_name")
        val firstName: String = "",
        //名
        @SerializedName("last_name")
        val lastName: String = "",
        //性别
        @SerializedName("sex")
        val sex: Int = 0,
        //是联系方式
        @SerializedName("whatsapp")
        val whatsApp: String = "",
        //联系人skype
        @SerializedName("skype")
        val skype: String = "",
        //职位
        @SerializedName("position")
        val position: String = "",
        //头像
        @SerializedName("img_logo")
        val contactLogo: String = "",
        //邮箱
        @SerializedName("emails")
        val contactEmail: String = "",
        //联系人电话
        @SerializedName("mobiles")
        val contactPhone: String = "",
        //联系人座机
        @SerializedName("phones")
        val contactFax: String = "",
        //客户可读
        @SerializedName("read_permission")
        val read: Int = 0,
        //客户可写
        @SerializedName("write_permission")
        val write: Int = 0,
        @SerializedName("auth")
        val auth: Auth = Auth(),
        @SerializedName("field_data")
        val fieldData: List<FieldData> = emptyList()
) : Serializable
