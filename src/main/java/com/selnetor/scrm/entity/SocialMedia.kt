/*
 * Serializable post record with type, title, content, images and comments, which Gson maps from
 * keys such as plant_type.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.contactaction.Comment

import java.io.Serializable

/**
 * The default time is the epoch seconds at construction (milliseconds divided by 1000); star and
 * isFold can be changed, and isFold starts true with no JSON key.
 */
data class SocialMedia(@SerializedName("type") val type: Int = 1,
                       @SerializedName("plant_type") val plantType: Int = 1,
                       @SerializedName("title") val title: String = "",
                       @SerializedName("content") val content: String = "",
                       @SerializedName("star") var star: Boolean = false,
                       @SerializedName("time") val time: Long = System.currentTimeMillis() / 1000,
                       @SerializedName("image") val image: List<String> = emptyList(),
                       @SerializedName("comment") val comment: List<Comment> = emptyList(),
                       var isFold: Boolean = true) : Serializable
