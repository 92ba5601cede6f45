/*
 * Gson-mapped, Serializable email status code with its list of EmailStatusItem entries.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmailStatus(

		@SerializedName("list")
		val list: List<EmailStatusItem>,

		@SerializedName("email_status")
		val status: Int
):Serializable
