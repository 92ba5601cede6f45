/*
 * Gson-mapped pair of a count and its contact_times value.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class Contactor(

		@SerializedName("count")
		val count: Int,

		@SerializedName("contact_times")
		val contactTimes: Int
)
