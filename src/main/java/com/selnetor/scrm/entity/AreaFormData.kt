/*
 * Gson form body pairing an area name, sent as "state", with country ids sent under "country".
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class AreaFormData(@SerializedName("state")
                        var area: String,
                        @SerializedName("country")
                        var countries: MutableList<Int>)
