/*
 * Pagination block of a JSON response, holding the current page, the total and the page size,
 * mapped by Gson.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

data class PageInfo(
    @SerializedName("page")
    val page: Int,
    @SerializedName("total")
    val total: Int,
    @SerializedName("page_size")
    val pageSize: Int
)
