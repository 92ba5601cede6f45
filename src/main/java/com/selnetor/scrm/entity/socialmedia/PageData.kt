/*
 * Holds paging values from a response: page_size, total and page, all as Ints.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PageData (
    @SerializedName(value = "page_size")
    val pageSize: Int,

    @SerializedName(value = "total")
    val total: Int,

    @SerializedName(value = "page")
    val page: Int

): Serializable
