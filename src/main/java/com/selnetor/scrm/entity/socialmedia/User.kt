/*
 * Gson model of a member; member_id is read through Long2StringAdapter into a String, and checked
 * is never serialized.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter

data class User(
    @JsonAdapter(Long2StringAdapter::class) @SerializedName("member_id") val memberId: String,
    @SerializedName("member_name") val memberName: String,
    @Transient var checked: Boolean
)
