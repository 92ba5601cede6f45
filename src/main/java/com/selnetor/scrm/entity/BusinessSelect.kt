/*
 * One page of BusinessCustomer results read from "list", with paging data from "page_info"; both
 * default to empty.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.PageData.PageInfo

data class BusinessSelect(@SerializedName("list")
                          val list: List<BusinessCustomer> = listOf(),
                          @SerializedName("page_info")
                          val pageInfo: PageInfo=PageInfo())
