/*
 * Gson model pairing a field name with an integer mark type, made Java-Serializable.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FieldData(
        @SerializedName("field") val field: String,
        @SerializedName("mark_type") val markType: Int
) : Serializable
