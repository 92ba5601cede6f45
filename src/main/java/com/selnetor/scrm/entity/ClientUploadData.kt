/*
 * Holds the customer record that the app uploads, with every field as a string under a snake_case
 * JSON key for Gson. The companion converter builds one from a BusinessCustomer: it copies its
 * fields, stringifies the numeric ones, fixes the lifecycle and source values, and stamps the
 * salesman from the logged-in user. Any field the converter does not assign keeps its empty-string
 * default.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.engine.GlobalVariables

/**
 * Each property defaults to an empty string, so the no-argument constructor used by the converter
 * yields an empty payload that is then filled in.
 */
data class ClientUploadData(
        @SerializedName("customer_name") var customer_name: String = "",
        @SerializedName("website") var website: String = "",
        @SerializedName("state_id") var state_id: String = "",
        @SerializedName("phone") var phone: String = "",
        @SerializedName("industry") var industry: String = "",
        @SerializedName("staff_num") var staff_num: String = "",
        @SerializedName("life_cycle") var life_cycle: String = "",
        @SerializedName("salesman") var salesman: String = "",
        @SerializedName("facebook") var facebook: String = "",
        @SerializedName("twitter") var twitter: String = "",
        @SerializedName("linkedin") var linkedin: String = "",
        @SerializedName("twitter_fans_num") var twitter_fans_num: String = "",
        @SerializedName("facebook_friends_num") var facebook_friends_num: String = "",
        @SerializedName("address") var address: String = "",
        @SerializedName("intro") var intro: String = "",
        @SerializedName("source") var source: String = "",
        @SerializedName("email") var email: String = "",
        @SerializedName("mongo_id") var mongo_id: String = ""
) {
        companion object {
                /**
                 * Maps field by field. stateId, industry and twitterFansNum go through toString,
                 * so a stateId of 5 becomes "5". facebook_friends_num is not assigned here and
                 * stays "".
                 */
                fun preciseListToData(item: BusinessCustomer): ClientUploadData {
                        val data = ClientUploadData()
                        data.customer_name = item.customerName
                        data.website = item.website
                        data.state_id = item.stateId.toString()
                        data.phone = item.phone
                        data.industry = item.industry.toString()
                        data.staff_num = item.staffNum
                        // Every record built here gets lifecycle "1" and, further down, source
                        // "app", whatever the BusinessCustomer holds.
                        data.life_cycle = "1"
                        // Reads the user from the GlobalVariables singleton, so that user must be
                        // set before this call. The toLong step makes the text a whole number.
                        data.salesman = GlobalVariables.getInstance().user.memberId.toLong().toString()
                        data.facebook = item.facebook
                        data.twitter = item.twitter
                        data.linkedin = item.linkedin
                        data.twitter_fans_num = item.twitterFansNum.toString()
                        data.address = item.address
                        data.intro = item.intro
                        data.email = item.email
                        data.mongo_id = item.id
                        data.source = "app"
                        return data
                }
        }
}
