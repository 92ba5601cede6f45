/*
 * Holds one child comment record that Gson builds from the JSON keys named in each SerializedName,
 * plus its creation time as text. The u_id, media_type, tid and pid_media_id values are read
 * through Long2StringAdapter rather than Gson's default handling, yet are stored as String.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter

/**
 * userLikes is the only var, so only it can change after parsing; checked has no SerializedName,
 * so Gson matches it by field name.
 */
data class Child(
    @SerializedName("id")
    val id: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("comment_pic")
    val commentPic: String,
    @SerializedName("media_id")
    val mediaId: String,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("u_id")
    @JsonAdapter(Long2StringAdapter::class)
    val uId: String,
    @SerializedName("u_name")
    val uName: String,
    @SerializedName("u_logo")
    val uLogo: String,
    @SerializedName("to_uid")
    val toUid: String,
    @SerializedName("to_uname")
    val toUname: String,
    @SerializedName("media_type")
    @JsonAdapter(Long2StringAdapter::class)
    val mediaType: String,
    @SerializedName("media_tid")
    val mediaTid: String,
    @SerializedName("tid")
    @JsonAdapter(Long2StringAdapter::class)
    val tid: String,
    @SerializedName("ctime")
    val ctime: Long,
    @SerializedName("is_type")
    val isType: Int,
    @SerializedName("user_likes")
    var userLikes: Int,
    @SerializedName("like_count")
    val likeCount: Int,
    @SerializedName("pid_media_id")
    @JsonAdapter(Long2StringAdapter::class)
    val pidMediaId: String,
    val checked: Boolean
) : java.io.Serializable {
    /**
     * Passes ctime unchanged to getTime, so the format depends entirely on getTime.
     */
    fun getChildCommentTime(): String {
        return getTime(ctime)
    }
}
