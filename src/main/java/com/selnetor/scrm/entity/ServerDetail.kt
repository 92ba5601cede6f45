/*
 * One member's id, name and work days, the days kept as raw strings.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ServerDetail(
    @SerializedName("member_id")
    val memberId: Int,
    @SerializedName("member_name")
    val memberName: String,
    @SerializedName("work_day")
    val workDay: List<String>
)
