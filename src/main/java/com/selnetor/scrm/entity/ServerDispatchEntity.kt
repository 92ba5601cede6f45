/*
 * Page of ServerItem entries under list, with paging data under page_info.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ServerDispatchEntity(
    @SerializedName("list")
    val serverList: List<ServerItem>,
    @SerializedName("page_info")
    val pageInfo: Page
)
