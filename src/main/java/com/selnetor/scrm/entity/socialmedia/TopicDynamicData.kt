/*
 * Wraps one page of topic activity entries together with the paging information returned alongside
 * them.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TopicDynamicData(
        @SerializedName("list") val list: List<TopicDynamic>,
        @SerializedName("page_info") val page_info: PageData
) : Serializable
