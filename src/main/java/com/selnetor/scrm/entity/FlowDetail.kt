/*
 * Holds a mail flow record that Gson reads from JSON. Each property is bound to a snake_case key
 * by SerializedName, and nested Step objects fill stepList the same way. Every constructor
 * parameter has a default, so Kotlin emits a no-argument constructor, and keys missing from the
 * JSON keep 0, "" or an empty list.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

/**
 * Codes such as type and status stay raw Ints, and property stays an unparsed String, so callers
 * must interpret them.
 */
data class FlowDetail(
        @SerializedName("marketing_mail_flow_id")
        val marketingMailFlowId: Int = 0,
        @SerializedName("member_id")
        val memberId: Int = 0,
        @SerializedName("company_id")
        val companyId: Int = 0,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("intro")
        val intro: String = "",
        @SerializedName("plan_number")
        val planNumber: Int = 0,
        @SerializedName("send_number")
        val sendNumber: Int = 0,
        @SerializedName("open_number")
        val openNumber: Int = 0,
        @SerializedName("click_number")
        val clickNumber: Int = 0,
        @SerializedName("back_number")
        val backNumber: Int = 0,
        @SerializedName("step_list")
        val stepList: List<Step> = listOf(),
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("property")
        val property: String = "",
        @SerializedName("status")
        val status: Int = 0,
        @SerializedName("create_time")
        val createTime: Int = 0,
        @SerializedName("update_time")
        val updateTime: Int = 0
) {
    /**
     * Steps keep the JSON array's order in stepList; parentId and selfId are stored but never
     * linked here.
     */
    data class Step(
            @SerializedName("marketing_mail_step_id")
            val marketingMailStepId: Int = 0,
            @SerializedName("parent_id")
            val parentId: Int = 0,
            @SerializedName("self_id")
            val selfId: Int = 0,
            @SerializedName("logic")
            val logic: Int = 0,
            @SerializedName("is_end")
            val isEnd: Int = 0,
            @SerializedName("type")
            val type: Int = 0,
            @SerializedName("terms")
            val terms: String = "",
            @SerializedName("create_time")
            val createTime: Int = 0
    )
}
