/*
 * Chat text with its creation time, mapped from chat_content and create_time.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class RobotMessage(
    @SerializedName("chat_content")
    val content: String,
    @SerializedName("create_time")
    val time: Long
)
