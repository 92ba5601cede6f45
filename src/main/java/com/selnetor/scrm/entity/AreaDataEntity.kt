/*
 * Holds an area label with its Country objects, builds a display string of their names, and turns
 * the selection into an AreaFormData of ids.
 */
package com.selnetor.scrm.entity

import com.selnetor.scrm.engine.db.Country
import java.io.Serializable

data class AreaDataEntity(var area: String, var countries: List<Country>) : Serializable {
    val countryNames: String
        get() {
            // Names A and B build "A、B、", and the last character is then removed to give "A、B";
            // with no countries the result is "".
            val builder = StringBuilder()
            countries.forEach {
                builder.append(it.name).append("、")
            }
            // drop the trailing separator
            return if (builder.isNotEmpty()) builder.replace(builder.length - 1, builder.length, "").toString() else ""
        }

    /**
     * Collects each country's stateId, converted with toInt, in list order; an empty list gives an
     * empty id list.
     */
    fun convertToFormData(): AreaFormData {
        val ids = ArrayList<Int>()
        countries.forEach {
            ids.add(it.stateId.toInt())
        }
        return AreaFormData(area, ids)
    }
}
