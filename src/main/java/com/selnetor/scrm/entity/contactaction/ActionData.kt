package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describe:沟通记录
 */

data class ActionData(
        @SerializedName("title") val title: String, //标题
        @SerializedName("content") val content: String,//内容
        @SerializedName("url") val url: List<Any>//所有的跳转的url
) : Serializable
