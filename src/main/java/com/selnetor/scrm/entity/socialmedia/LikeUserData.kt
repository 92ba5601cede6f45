/*
 * Wraps the names array of a response as a list of strings.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName

data class LikeUserData(
    @SerializedName("names")
    val list: List<String>
)
