/*
 * Holds the ids and names from a response's social_info object, each mapped from its snake_case
 * key to a String property.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName

data class DetailInfo(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("u_name")
    val uName: String,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("uu_posts_id")
    val uuPostsId: String,
    @SerializedName("s_name")
    val sName: String
)
