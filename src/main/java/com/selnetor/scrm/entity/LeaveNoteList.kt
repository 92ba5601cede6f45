/*
 * Describes one leave note as JSON keys map it: the visitor's contact details, message text,
 * follow-up member, deal status, creation time and linked products.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so building it with no arguments gives noteId 1 and dealStatus 2
 * rather than zero; contactEmail and selected are var and can change later, and selected has no
 * SerializedName, so Gson uses its field name.
 */
data class LeaveNoteList(
    @SerializedName("id")
    val noteId: Int = 1,
    @SerializedName("visitor")
    val visitor: String = "",
    @SerializedName("contact_name")
    val contactName: String = "",
    @SerializedName("contact_email")
    var contactEmail: String = "",
    @SerializedName("contact_phone")
    val contactPhone: String = "",
    @SerializedName("contact_head_pic")
    val contactHeadPic: String = "",
    @SerializedName("contact_mobile")
    val contactMobile: String = "",
    @SerializedName("contact_country")
    val contactCountry: String = "",
    @SerializedName("contact_company")
    val contactCompany: String = "",
    @SerializedName("message_content")
    val messageContent: String = "",
    @SerializedName("follow_member_name")
    val followMemberName: String = "",
    @SerializedName("deal_status")
    val dealStatus: Int = 2,
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("product")
    val product: List<NoteProduct> = emptyList(),
    @SerializedName("is_show")
    val isShow: Int = 0,
    var selected: Boolean = false
) : Serializable
