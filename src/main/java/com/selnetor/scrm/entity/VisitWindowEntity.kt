/*
 * Wraps one page of VisitWindow results with page_size and total; list defaults to an empty
 * mutable list.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VisitWindowEntity(

    @field:SerializedName("list")
    val list: List<VisitWindow> = mutableListOf(),

    @field:SerializedName("page_size")
    val pageSize: Int = 0,

    @field:SerializedName("total")
    val total: Int = 0
) : Serializable
