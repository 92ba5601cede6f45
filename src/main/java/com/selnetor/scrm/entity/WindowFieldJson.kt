/*
 * Gson-mapped form field whose properties read JSON keys of the same spelling, including requird,
 * which defaults to 2.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WindowFieldJson(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("requird")
    val requird: Int = 2,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("placeholder")
    val placeholder: String = ""
) : Serializable
