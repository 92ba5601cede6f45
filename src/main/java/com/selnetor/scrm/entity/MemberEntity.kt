package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

/**
 * @description 员工实体类
 */
data class MemberEntity(
        @SerializedName("member_id") val memberId: Int,
        @SerializedName("member_name") val memberName: String
)
