/*
 * Holds one page-level detail of a visit, read from JSON by Gson through its snake_case keys, and
 * shown as a child row under an expandable VisitRecordItem in a multi-type list.
 */
package com.selnetor.scrm.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.adapter.VisitRecordAdapter

data class VisitDetailItem(
        @SerializedName("base_id") val baseId: String = "",
        @SerializedName("url") val url: String = "",
        @SerializedName("start_time") val startTime: Long = 0L,
        @SerializedName("end_time") val endTime: Long = 0L,
        @SerializedName("close_time") val closeTime: Long = 0L,
        @SerializedName("time_length") val timeLength: Long = 0L,
        @SerializedName("content") val content: String = ""
) : MultiItemEntity {
    /**
     * The adapter picks this row's layout from the returned value; returning its typeDetails
     * constant rather than a literal keeps the row tied to whatever layout the adapter registers
     * for it.
     */
    override fun getItemType(): Int {
        return VisitRecordAdapter.typeDetails
    }
}
