/*
 * Member id and name from JSON; selected has no SerializedName, so it maps under its field name.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SalesMan(
    @SerializedName("member_id")
    val salesManId: String = "",
    @SerializedName("member_name")
    val salesManName: String = "",
    var selected: Boolean = false
) : Serializable
