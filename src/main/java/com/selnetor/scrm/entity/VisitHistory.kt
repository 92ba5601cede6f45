package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Desc: 单个事件
 */
data class VisitHistory(@SerializedName("start_time") val startTime: Long = System.currentTimeMillis() / 1000,
                        @SerializedName("keep_time") val keepTime: Long = 65535,
                        @SerializedName("content") val content: String = ""): Serializable
