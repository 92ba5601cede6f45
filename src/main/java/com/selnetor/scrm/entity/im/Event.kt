/*
 * Holds one event read by Gson from snake_case JSON keys: a name, value and type, a Long creation
 * time, and x and y axis values kept as strings.
 */
package com.selnetor.scrm.entity.im

import com.google.gson.annotations.SerializedName

data class Event(
        @SerializedName("event")
        val event: String,
        @SerializedName("event_value")
        val eventValue: String,
        @SerializedName("event_type")
        val eventType: String,
        @SerializedName("create_time")
        val createTime: Long,
        @SerializedName("x_axis")
        val xAxis: String,
        @SerializedName("y_axis")
        val yAxis: String
)
