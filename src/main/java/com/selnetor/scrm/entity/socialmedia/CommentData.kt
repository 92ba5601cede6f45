/*
 * Pairs the comment list with the detail info sent under social_info.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName

data class CommentData(
    @SerializedName("list")
    val list: List<Comment>,
    @SerializedName("social_info")
    val info: DetailInfo
)
