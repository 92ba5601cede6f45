/*
 * Holds a paged list of flow records as parsed by Gson from JSON, with each field bound to a
 * snake_case key through SerializedName. Every constructor parameter has a default, so Kotlin
 * generates a no-arg constructor that Gson can use, and any key absent from the JSON keeps its
 * default value.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.PageData.PageInfo

/**
 * An absent "list" key gives an empty list, and an absent "page_info" key gives a default
 * PageInfo.
 */
data class FlowList(
    @SerializedName("list")
    val list: List<FlowListItem> = emptyList(),
    @SerializedName("page_info")
    val pageInfo: PageInfo = PageInfo()
) {

    /**
     * Status is the only var, so it is the only field that can change after parsing; isDefault
     * stays an Int flag.
     */
    data class FlowListItem(
        @SerializedName("company_id")
        val companyId: Int = 0,
        @SerializedName("create_member_id")
        val createMemberId: Long = 0,
        @SerializedName("create_member_name")
        val createMemberName: String = "",
        @SerializedName("create_time")
        val createTime: Long = 0,
        @SerializedName("intro")
        val intro: String = "",
        @SerializedName("marketing_mail_flow_id")
        val marketingMailFlowId: Int = 0,
        @SerializedName("marketing_mail_id")
        val marketingMailId: Int = 0,
        @SerializedName("member_id")
        val memberId: Int = 0,
        @SerializedName("member_name")
        val memberName: String = "",
        @SerializedName("options")
        val options: String = "",
        @SerializedName("send_number")
        val sendNumber: Int = 0,
        @SerializedName("status")
        var status: Int = 0,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("type_name")
        val typeName: String = "",
        @SerializedName("update_time")
        val updateTime: Long = 0,
        @SerializedName("is_default")
        val isDefault: Int = 0
    )
}
