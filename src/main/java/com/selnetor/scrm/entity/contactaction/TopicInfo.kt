/*
 * Carries one topic post parsed by Gson, with each property bound to its JSON key by
 * @SerializedName. The send time is turned into text through getTime on each read, and the private
 * image list is reached only through imageList; Serializable lets an instance travel whole.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills these by reflection, so a key absent from the JSON can leave a non-null property
 * holding null.
 */
data class TopicInfo(
        @SerializedName("id")
        val id: Int,
        @SerializedName("img_list")
        private val imgList: List<String>,
        @SerializedName("content")
        val content: String,
        @SerializedName("uid")
        val uid: Int,
        @SerializedName("u_name")
        val uName: String,
        @SerializedName("company_id")
        val companyId: Int,
        @SerializedName("uuid")
        val uuid: String,
        @SerializedName("uu_posts_id")
        val uuPostsId: String,
        @SerializedName("type")
        val type: Int,
        @SerializedName("ctime")
        val ctime: Long,
        @SerializedName("click_num")
        val clickNum: Int,
        @SerializedName("social_type")
        val socialType: Int,
        @SerializedName("interact_num")
        val interactNum: Int,
        @SerializedName("mtime")
        val mtime: Long,
        @SerializedName("last_time")
        val lastTime: Long,
        @SerializedName("is_type")
        val isType: Int,
        @SerializedName("send_time")
        val sendTime: Long,
        @SerializedName("send_times")
        val sendTimes: Long,
        @SerializedName("s_name")
        val sName: String,
        @SerializedName("s_logo")
        val sLogo: String
) : Serializable {
    /**
     * Formats sendTime, not sendTimes.
     */
    val sendTime_2: String get() = getTime(sendTime)
    val imageList: List<String> get() = imgList
}
