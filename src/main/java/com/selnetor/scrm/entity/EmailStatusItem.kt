/*
 * Gson-mapped, Serializable record of one email activity entry, with each property bound to a
 * snake_case JSON key through SerializedName.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmailStatusItem(

		@SerializedName("_id")
		val _id: String,

		@SerializedName("action_times")
		val actionTimes: Int,

		@SerializedName("contacts_id")
		val contactsId: Int,

		@SerializedName("created_at")
		val createdAt: String,

		@SerializedName("email_send_id")
		val emailSendId: Int,

		@SerializedName("id")
		val id: Long,

		@SerializedName("ip")
		val ip: String,

		@SerializedName("local_time")
		val localTime: String,

		@SerializedName("location")
		val location: List<String>,

		@SerializedName("remote_time")
		val remoteTime: String,

		@SerializedName("server_time")
		val serverTime: Int,

		@SerializedName("time_zone")
		val timeZone: String,

		@SerializedName("type")
		val type: Int,

		@SerializedName("updated_at")
		val updatedAt: String
):Serializable
