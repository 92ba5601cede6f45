/*
 * Member with work days from JSON; checked is transient, so Gson skips it by default when reading
 * and writing.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ServerItem(
    @SerializedName("member_id")
    val memberId: Long,
    @SerializedName("member_name")
    val memberName: String,
    @SerializedName("work_day")
    val workDay: List<String>,
    @Transient
    var checked: Boolean
)
