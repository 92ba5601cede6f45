/*
 * Pairs one page of SocialAccount entries under "list" with its "page_info" paging data.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SocialAccountData(
    @SerializedName("list") val list: MutableList<SocialAccount>,
    @SerializedName("page_info") val page_info: PageData
) : Serializable
