/*
 * Holds one left message that Gson parses from JSON, with each property bound to the snake_case
 * key named in its annotation. It is Serializable, and so is its nested Product list, so Java
 * serialization can write out a whole instance.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LeaveInfo(
        @SerializedName("id")
        val id: Int,
        @SerializedName("contact_name")
        val contactName: String,
        @SerializedName("contact_email")
        val contactEmail: String,
        @SerializedName("contact_phone")
        val contactPhone: String,
        @SerializedName("contact_head_pic")
        val contactHeadPic: String,
        @SerializedName("contact_mobile")
        val contactMobile: String,
        @SerializedName("contact_country")
        val contactCountry: String,
        @SerializedName("contact_company")
        val contactCompany: String,
        @SerializedName("message_content")
        val messageContent: String,
        @SerializedName("product")
        val product: List<Product>,
        @SerializedName("follow_member_id")
        val followMemberId: Long,
        @SerializedName("deal_status")
        val dealStatus: Int,
        @SerializedName("state")
        val state: Int,
        @SerializedName("create_time")
        val createTime: Long,
        @SerializedName("company_id")
        val companyId: Int
) : Serializable {
    /**
     * Derives the display time by passing createTime to the shared getTime helper, so any change
     * in format or units belongs in getTime, not here.
     */
    fun getNoteTime() = getTime(createTime)
}
