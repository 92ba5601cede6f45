/*
 * Holds one social-activity record for a contact, mapped to and from snake_case JSON keys through
 * Gson @SerializedName annotations. Most fields are read-only values set when an instance is built
 * or parsed, while star, isPlay, isFold and itemId are var so they can change afterwards.
 * Serializable lets instances go through Java serialization, which also requires the nested
 * Comment, VisitHistory and ChatHistory elements to be serializable.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.contactaction.Comment
import java.io.Serializable

data class SocialBehavior(
        @SerializedName("contacts_id")
        val contactId: Long = 0,
        @SerializedName("type")
        val type: Int = 1,
        @SerializedName("media_type")
        val mediaType: Int = 1,
        @SerializedName("email_type")
        val emailType: Int = 1,
        @SerializedName("phone_type")
        val phoneType: Int = 1,
        @SerializedName("web_type")
        val webType: Int = 1,
        @SerializedName("blog_type")
        val blogType: Int = 1,
        @SerializedName("operate_type")
        val operateType: Int = 1,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("content")
        val content: String = "",
        @SerializedName("star")
        var star: Boolean = false,
        @SerializedName("time")
        val time: Long = System.currentTimeMillis() / 1000,
        @SerializedName("image")
        val image: List<String> = listOf(),
        @SerializedName("comment")
        val comment: List<Comment> = listOf(),
        @SerializedName("media_url")
        val mediaUrl: String = "",
        @SerializedName("media_id")
        val mediaId: Long = 0,
        @SerializedName("phone_time")
        val phoneTime: Long = 0,
        @SerializedName("phone_id")
        val phoneId: Long = 0,
        @SerializedName("phone_num")
        val phoneNum: String = "",
        var isPlay: Boolean = false,
        @SerializedName("start_time")
        val visitStart: Long = System.currentTimeMillis() / 1000,
        @SerializedName("end_time")
        val visitEnd: Long = System.currentTimeMillis() / 1000 + 65535,
        @SerializedName("visit_history")
        val visitHistory: List<VisitHistory> = listOf(),
        @SerializedName("chat_history")
        val chatHistory: List<ChatHistory> = listOf(),
        @SerializedName("operate_name")
        val operateName: String = "",
        @SerializedName("operate_id")
        val operateId: Long = 0,
        @SerializedName("platform")
        val platform: Int = 1,
        var isFold: Boolean = true,
        /**
         * 条目 id
         */
        var itemId: String = ""
) : Serializable
