/*
 * Pairs a state label with a list of country ids and looks those ids up through CountryTb each
 * time countries is read, and countryNames joins the names that lookup finds.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.db.CountryTb
import com.selnetor.scrm.engine.db.Country
import java.io.Serializable

data class Area(@SerializedName("state") val state: String,
                @SerializedName("country") val country: List<Int>) : Serializable {
    /**
     * Names A and B give "A、B、", because the separator after the last name is kept.
     */
    val countryNames: String
        get() {
            return StringBuilder().run {
                countries.forEach {
                    append(it.name).append("、")
                }
                toString()
            }
        }
    val countries: ArrayList<Country>
        get() {
            // Any exception from the lookup or the cast is printed and gives an empty list, so
            // countryNames is then empty.
            return try {
                CountryTb.getInstance().listByStateIds(country) as ArrayList<Country>
            } catch (e: Exception) {
                e.printStackTrace()
                ArrayList()
            }
        }

}
