/*
 * Serializable page of notes: Gson fills noteList from the list key and pageInfo from page_info,
 * and noteList defaults to an empty list.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.PageData.PageInfo

import java.io.Serializable

data class NoteEntity(
    @SerializedName("list")
    var noteList: List<Note> = emptyList(),
    @SerializedName("page_info")
    var pageInfo: PageInfo = PageInfo()
) : Serializable
