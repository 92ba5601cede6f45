/*
 * Gson model for a JSON object whose token details (app, type, expiry, validity, scopes and user
 * id) sit under a "data" key.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class FaceBookToken(
        @SerializedName("data") val data: Data = Data()
) {
    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson leaves
     * absent keys at these values instead of null.
     */
    data class Data(
            @SerializedName("app_id") val appId: String = "",
            @SerializedName("type") val type: String = "",
            @SerializedName("application") val application: String = "",
            @SerializedName("expires_at") val expiresAt: Int = 0,
            @SerializedName("is_valid") val isValid: Boolean = false,
            @SerializedName("scopes") val scopes: List<String> = emptyList(),
            @SerializedName("user_id") val userId: String = ""
    )
}
