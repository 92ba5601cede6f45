/*
 * Wraps one JSON page of LeaveNoteList rows with its page size and total count, defaulting to
 * empty and zero.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LeaveNoteEntity(
    @SerializedName("list")
    val list: List<LeaveNoteList> = emptyList(),
    @SerializedName("page_size")
    val pageSize: Int = 0,
    @SerializedName("total")
    val total: Int = 0
) : Serializable
