/*
 * Same shape as WindowPageJson: one Serializable url field mapped by Gson.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WindowUrl(
    @SerializedName("url")
    val url: String = ""
) : Serializable
