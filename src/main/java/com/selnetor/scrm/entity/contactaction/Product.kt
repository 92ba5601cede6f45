/*
 * One product attached to a LeaveInfo, parsed by Gson and Serializable so that its parent stays
 * serializable.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The productCode key is camelCase, unlike the snake_case keys beside it, and must match the JSON
 * exactly.
 */
data class Product(
        @SerializedName("product_name")
        val productName: String,
        @SerializedName("product_pic")
        val productPic: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("number")
        val number: Int,
        @SerializedName("product_url")
        val productUrl: String,
        @SerializedName("productCode")
        val productCode: String
) : Serializable
