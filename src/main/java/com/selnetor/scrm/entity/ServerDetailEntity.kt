/*
 * Envelope whose list key holds a single ServerDetail, not an array.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ServerDetailEntity(
    @SerializedName("list")
    val list: ServerDetail
)
