/*
 * Gson maps these fields from the response, reading type and accountType through
 * Long2StringAdapter.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter

/**
 * checked is transient, so Gson neither reads nor writes it and it holds in-memory state only.
 */
data class Account (
    @SerializedName(value = "type")
    @JsonAdapter(Long2StringAdapter::class)
    val type: String,

    @SerializedName(value = "account_id")
    val accountId: String,

    @SerializedName(value = "account_type")
    @JsonAdapter(Long2StringAdapter::class)
    val accountType: String,

    @SerializedName(value = "name")
    val name: String,

    @Transient
    var checked: Boolean

)
