/*
 * Serializable note record; Gson maps its first five fields from snake_case JSON keys, while
 * start, end and type use their own field names as keys.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Note(
    @SerializedName("id")
    var noteId: Long = 0,
    @SerializedName("is_top")
    var isTop: Int = 0,
    @SerializedName("create_time")
    var createTime: Long = 0,
    @SerializedName("update_time")
    var updateTime: Long = 0,
    @SerializedName("content")
    var content: String = "",
    var start: Int = 0,
    var end: Int = 0,
    var type: Int = 0
) : Serializable
