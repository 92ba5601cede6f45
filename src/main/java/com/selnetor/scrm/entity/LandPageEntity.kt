/*
 * Holds one JSON page of LandPage items plus its PageInfo paging data, each defaulting to empty
 * values.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.PageData.PageInfo
import java.io.Serializable

data class LandPageEntity(
    @SerializedName("list")
    val list: List<LandPage> = emptyList(),
    @SerializedName("page_info")
    val pageInfo: PageInfo = PageInfo()
) : Serializable
