/*
 * Groups a list of Event records with the id, corp, kefu, im and visitor im ids and a type string,
 * each bound by Gson to its snake_case JSON key.
 */
package com.selnetor.scrm.entity.im

import com.google.gson.annotations.SerializedName

data class SaveChatMessage(
        @SerializedName("id")
        val id: String,
        @SerializedName("corp_id")
        val corpId: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("im_id")
        val imId: String,
        @SerializedName("kefu_id")
        val kefuId: String,
        @SerializedName("visitor_im_id")
        val visitorImId: String,
        @SerializedName("event")
        val event: List<Event>
)
