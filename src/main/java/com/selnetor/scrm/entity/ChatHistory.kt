/*
 * Serializable chat message mapped by Gson, holding the sender id, name and logo, a from-me flag
 * and the text.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChatHistory(@SerializedName("start_time")
                       val startTime: Long=System.currentTimeMillis()/1000,
                       @SerializedName("from_id")
                       val fromId: Long=0L,
                       @SerializedName("from_me")
                       val fromMe: Boolean = false,
                       @SerializedName("from_name")
                       val fromName: String = "",
                       @SerializedName("from_logo")
                       val flogo: String = "http://pics.sc.chinaz.com/files/pic/pic9/201208/xpic6813.jpg",
                       @SerializedName("content")
                       val content: String="") : Serializable
