/*
 * Maps a label's JSON fields through Gson and is Serializable; selected is a mutable flag that
 * defaults to false.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LabelEntity(
    @SerializedName("tag_id") val tagId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: Int,
    var selected: Boolean = false
) : Serializable
