/*
 * Holds one visit with its overall times and per-page VisitDetail entries from Gson; display text
 * is derived from the raw fields on each read.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter

import java.io.Serializable

data class VisitData(
        @SerializedName("title")
        val title: String,
        @SerializedName("leave_message_id")
        val leaveMsgId: String,
        @SerializedName("time_length")
        @JsonAdapter(Long2StringAdapter::class)
        private val timeLength: String,
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("visit_details")
        val visitDetails: List<VisitDetail>
) : Serializable {
    val startTime_2 get() = getDetailTime(startTime)
    val endTime_2 get() = getDetailTime(endTime)
    /**
     * time_length is stored as a String via Long2StringAdapter, so it is parsed back here;
     * non-numeric text makes toLong throw.
     */
    val stayTime: String get() = getTimeLength(timeLength.toLong())
}
