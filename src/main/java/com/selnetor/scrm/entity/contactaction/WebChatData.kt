/*
 * Holds one web chat session as Gson maps it from JSON, with each field bound to its snake_case
 * key; time_length is read through Long2StringAdapter into a String.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import java.io.Serializable

data class WebChatData(
        @SerializedName("title")
        val title: String,
        @SerializedName("content")
        val content: String,
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("time_length")
        val timeLength: String,
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("visitor_im_id")
        val imId: String,
        @SerializedName("visit_details")
        val chatDetails: List<ChatDetail>,
        @SerializedName("url")
        val url: List<Any>
) : Serializable {

    // Start and end times formatted for display
    val startTime_2: String
        get() = getDetailTime(startTime)

    /**
     * Both formatted times are recomputed by getDetailTime on every read, and since they have no
     * backing field, Gson never writes them.
     */
    val endTime_2: String
        get() = getDetailTime(endTime)
}
