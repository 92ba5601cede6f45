package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 客户联系人
 */
data class ClientContact(
        @SerializedName("contacts_id")
        val contactId: Long = 0,

        @SerializedName("company_id")
        val companyId: Long = 0,

        @SerializedName("salesman")
        val salesMan: Long = 0,

        @SerializedName("customer_id")
        val customerId: Long = 0,

        /**
         * 姓
         */
        @SerializedName("first_name")
        val firstName: String = "",

        /**
         * 名
         */
        @SerializedName("last_name")
        val lastName: String = "",

        /**
         * 省
         */
        @SerializedName("state_id")
        val stateId: Long = 1L,

        @SerializedName("state_area")
        val stateArea: String? = "",

        @SerializedName("city")
        val city: String = "",

        /**
         * 性别
         */
        @SerializedName("sex")
        val sex: Int = 0,

        /**
         * 职务
         */
        @SerializedName("position")
        val position: String = "",

        /**
         * 头像地址
         */
        @SerializedName("img_logo")
        val headUrl: String = "",

        /**
         * 客户名称
         */
        @SerializedName("customer_name")
        val clientName: String = "",

        @SerializedName("emails")
        val email: String = "",

        @SerializedName("mobiles")
        val phone: String = "",

        @SerializedName("phones")
        val fax: String = ""
) : Serializable
