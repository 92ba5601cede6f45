package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

/**
 * 类描述: 接待组Nickname
 */
data class ServiceList(
    /**
     * 客服ID
     */
    @SerializedName(value = "member_id")
    val memberId: Long = 0,
    /**
     * 客服昵称
     */
    @SerializedName(value = "member_name")
    val memberName: String = ""
)
