/*
 * Holds one comment record that Gson fills from the JSON keys named in each SerializedName
 * annotation, including its nested child entries, and turns its ctime value into a string through
 * getTime.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

/**
 * Gson builds the object without Kotlin's constructor checks, so a key missing from the JSON can
 * leave a non-null property holding null; Java serialization also needs every Child to be
 * serializable.
 */
data class Comment(@SerializedName("id") val id: Int,
                   @SerializedName("content") val content: String,
                   @SerializedName("comment_pic") val commentPic: String,
                   @SerializedName("media_id") val mediaId: String,
                   @SerializedName("uid") val uid: String,
                   @SerializedName("u_id") val uId: Int,
                   @SerializedName("u_name") val uName: String,
                   @SerializedName("u_logo") val uLogo: String,
                   @SerializedName("to_uid") val toUid: String,
                   @SerializedName("to_uname") val toUname: String,
                   @SerializedName("media_type") val mediaType: Int,
                   @SerializedName("media_tid") val mediaTid: String,
                   @SerializedName("tid") val tid: Int,
                   @SerializedName("ctime") val ctime: Long,
                   @SerializedName("is_type") val isType: Int,
                   @SerializedName("user_likes") val userLikes: Int,
                   @SerializedName("like_count") val likeCount: Int,
                   @SerializedName("pid_media_id") val pidMediaId: String,
                   @SerializedName("child") val child: List<Child>) : java.io.Serializable {


    /**
     * No formatting happens here; the result is whatever getTime returns for ctime.
     */
    fun getCommentTime(): String {
        return getTime(ctime)
    }
}
