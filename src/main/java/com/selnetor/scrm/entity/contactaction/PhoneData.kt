/*
 * Gson-bound title, content and URL list; only title is a var, so it can be reassigned after
 * parsing.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

data class PhoneData(
    @SerializedName("title")
    var title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("url")
    val url: List<String>
)
