/*
 * Gson-mapped page of contact actions, pairing the "list" items with the "page_info" paging block.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ContactActionData(
    @SerializedName("list")
    val actions: List<ContactAction>,
    @SerializedName("page_info")
    val pageInfo: PageInfo
) : Serializable
