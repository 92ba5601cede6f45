/*
 * Describes a product decoded from JSON under the snake_case Gson names below; price and number
 * arrive as strings, not numeric types.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NoteProduct(
    @SerializedName("product_name")
    val productName: String = "",
    @SerializedName("product_pic")
    val productPic: String = "",
    @SerializedName("price")
    val price: String = "",
    @SerializedName("number")
    val number: String = "",
    @SerializedName("product_url")
    val productUrl: String = ""
):Serializable
