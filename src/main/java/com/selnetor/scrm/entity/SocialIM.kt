/*
 * Serializable record: Gson maps id and nullable name by key, while pkg, cls and image have no
 * JSON names.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SocialIM(@SerializedName("id") val id: String = "",
                    @SerializedName("name") val name: String? = "",
                    val pkg: String,
                    val cls: String,
                    val image: Int) : Serializable
