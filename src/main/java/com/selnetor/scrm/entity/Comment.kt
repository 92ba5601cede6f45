/*
 * Describes one comment exchange between two people: the ids and names of the one who wrote it and
 * the one it answers, plus its text. Gson maps it through snake_case keys.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable, so instances can be passed whole wherever Java serialization is used.
 */
data class Comment(
        /**
         * 评论人ID
         */
        @SerializedName("from_id")
        val fromId: Long = 0,
        /**
         * 评论人名字
         */
        @SerializedName("from_name")
        val fromName: String = "",
        /**
         * 被评论人ID
         */
        @SerializedName("to_id")
        val toId: Long = 0,
        /**
         * 被评论人名字
         */
        @SerializedName("to_name")
        val toName: String = "",
        /**
         * 评论内容
         */
        @SerializedName("content")
        val content: String = ""
) : Serializable
