/*
 * Pairs one page of TopicEntity items under "list" with their "page_info" paging data.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SocialContentData(
    @SerializedName("list") val list: MutableList<TopicEntity>,
    @SerializedName("page_info") val page_info: PageData
) : Serializable
