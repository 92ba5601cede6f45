/*
 * Gson wrapper mapping the JSON "list" array to ServerTimeItem entries.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class ServerTimeEntity( @SerializedName("list")
                             var list: List<ServerTimeItem>
)
