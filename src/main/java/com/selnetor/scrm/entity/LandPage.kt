/*
 * Holds one page's visit statistics read from JSON by Gson, and is Serializable. Counts are Int
 * and avgWaitTime is Long, while the three rates and the id stay strings as received.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LandPage(
    @SerializedName("title") val title: String = "",
    @SerializedName("visit_times") val visitTimes: Int = 0,
    @SerializedName("contact_num") val contactNum: Int = 0,
    @SerializedName("contact_rate") val contactRate: String = "",
    @SerializedName("avg_wait_time") val avgWaitTime: Long = 0L,
    @SerializedName("jump_rate") val jumpRate: String = "",
    @SerializedName("exit_rate") val exitRate: String = "",
    @SerializedName("id") val id: String = ""
) : Serializable
