/*
 * Wraps a single code string read from the JSON code key.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ScriptCode(
    @SerializedName("code")
    val code: String
)
