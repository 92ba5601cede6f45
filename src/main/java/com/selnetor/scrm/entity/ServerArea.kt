/*
 * Holds a member and their Area list; countryList regroups that list as one country list per area.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.engine.db.Country
import java.io.Serializable

data class ServerArea(
    @SerializedName("id")
    val id: Int,
    @SerializedName("member_id")
    val memberId: Long,
    @SerializedName("member_name")
    val memberName: String,
    @SerializedName("area")
    val area: List<Area>
) : Serializable {

    /**
     * Built anew on each read; an empty area list yields an empty outer list.
     */
    val countryList: ArrayList<ArrayList<Country>>
        get() {
            val list = ArrayList<ArrayList<Country>>()
            area.forEach { list.add(it.countries) }
            return list
        }

}
