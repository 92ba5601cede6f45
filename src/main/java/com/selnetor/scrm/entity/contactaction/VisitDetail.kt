/*
 * Holds one page view within a visit, with getters that turn its raw times into display text on
 * each read.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils

import java.io.Serializable

data class VisitDetail(
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("url")
        val url: String,
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("time_length")
        val timeLength: Long,
        @SerializedName("content")
        val content: String
) : Serializable {
    /**
     * Start shows only clock time, HH:mm:ss, unlike endTime_2, which goes through getDetailTime.
     */
    val startTime_2: String get() = DateFormatUtils.formatDate(startTime, "HH:mm:ss")
    val endTime_2 get() = getDetailTime(endTime)
    val stayTime: String get() = getTimeLength(timeLength)
}
