/*
 * Holds one Gson-mapped communication record detail, keeping its start time as a raw Long.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe:沟通记录详情
 */


data class ChatDetail(@SerializedName("url") val url: String,
                      @SerializedName("detail_id") val detailId: String,
                      @SerializedName("start_time") val startTime: Long,
                      @SerializedName("content") val content: String
) : Serializable {
    /**
     * Stores no text of its own; passes startTime to getTime on every call.
     */
    fun getStartDate(): String {
        return getTime(startTime)
    }
}
