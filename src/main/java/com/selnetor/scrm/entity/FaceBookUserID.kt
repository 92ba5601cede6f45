/*
 * Gson model of a JSON object carrying "id" and "name" strings.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class FaceBookUserID(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String = ""
)
