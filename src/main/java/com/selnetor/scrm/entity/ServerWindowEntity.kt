/*
 * Wraps the JSON "list" array of ServerWindow entries, defaulting to an empty list.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ServerWindowEntity(
    /**
     * 数据列表
     */
    @SerializedName(value = "list")
    val list: List<ServerWindow> = emptyList()
) : Serializable
