/*
 * Holds one social-media dynamic that Gson decodes from snake_case JSON keys and that is passed
 * around as Serializable. getActiveTime turns its cTime timestamp into a display label whose
 * pattern depends on how recent the time is.
 */
package com.selnetor.scrm.entity.socialmedia

import android.text.format.DateUtils
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import java.io.Serializable
import org.joda.time.DateTime

/**
 * topicUuid has no SerializedName, so Gson matches it by its own field name; userLike and
 * topicUuid are var, so they can change after parsing.
 */
data class SocialDynamic(
    @SerializedName("comment_pic")
    val commentPic: String,
    @SerializedName("id")
    @JsonAdapter(Long2StringAdapter::class)
    val id: String, //social id
    @SerializedName("media_id")
    val platformId: String, //社交媒体ID;
    @SerializedName("uid")
    val uid: String, // 所属用户id
    @SerializedName("u_id")
    @JsonAdapter(Long2StringAdapter::class)
    val commentatorId: String, // 评论者用户ID
    @SerializedName("u_name")
    val name: String,
    @SerializedName("u_logo")
    val uLogo: String, // 评论者头像
    @SerializedName("to_uid")
    val toUid: String, // 被评论者id 转发者id
    @SerializedName("to_uname")
    val commentedName: String,
    @SerializedName("media_type")
    @JsonAdapter(Long2StringAdapter::class)
    val platform: String,
    @SerializedName("media_tid")
    val topicThirdId: String,
    @SerializedName("tid")
    @JsonAdapter(Long2StringAdapter::class)
    val topicId: String,  // 话题id
    @SerializedName("user_likes")
    var userLike: Int,
    @SerializedName("content")
    val content: String, //社交媒体文本内容
    @SerializedName("like_count")
    val likeCount: Int,
    @SerializedName("ctime")
    val cTime: Long, //发布时间戳
    var topicUuid:String
) : Serializable {
    fun getActiveTime(): String {
        val now = DateTime.now()
        // cTime is treated as seconds, and DateTime and DateUtils.isToday take milliseconds, so it
        // is scaled by 1000 (1000 s becomes 1,000,000 ms).
        val activeTime = DateTime(cTime * 1000)
        return when {
            // Today is checked first because a time from today would also match the same-year
            // case; a time from today shows only HH:mm.
            DateUtils.isToday(cTime * 1000) -> DateFormatUtils.formatDate(cTime, "HH:mm")
            now.year == activeTime.year -> DateFormatUtils.formatDate(cTime, "MM-dd")
            else -> DateFormatUtils.formatDate(cTime, "yyyy-MM-dd")
        }
    }
}
