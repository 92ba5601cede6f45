/*
 * Holds several totals and a list of per-member counts read from JSON through Gson key names.
 * Every field has a default, so a missing key keeps its default.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ListSelectNum(
        @SerializedName("total") val total: Int = 0,
        @SerializedName("my_total") val myTotal: Int = 0,
        @SerializedName("to_my_total") val toMyTotal: Int = 0,
        @SerializedName("total_num") val totalNum: Int = 0,
        @SerializedName("contacts_list") val listList: List<ListSum> = listOf()) {

    // totalNum is left out of the text form
    override fun toString(): String =
            "ListSelectNum(total=$total, myTotal=$myTotal, toMyTotal=$toMyTotal, listList=$listList)"

    /**
     * An entry takes memberId from either member_id or value, and count from either count or num.
     * listType has no JSON key annotation. type, memberName, count and listType stay mutable after
     * parsing.
     */
    data class ListSum(
            @SerializedName("type") var type: String = "",
            @SerializedName(value = "member_id", alternate = ["value"]) val memberId: Long = 0,
            @SerializedName("member_name") var memberName: String = "",
            @SerializedName(value = "count", alternate = ["num"]) var count: Int = 0,
            var listType: Int = 0)
}
