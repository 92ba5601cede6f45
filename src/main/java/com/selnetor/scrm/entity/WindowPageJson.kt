/*
 * Serializable Gson model holding a single url read from JSON key url.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WindowPageJson(
    @SerializedName("url")
    val url: String = ""
) : Serializable
