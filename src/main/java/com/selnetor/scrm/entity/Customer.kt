/*
 * Gson-mapped pair of a count and its contact_times value, shaped like Contactor.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class Customer(

		@SerializedName("count")
		val count: Int,

		@SerializedName("contact_times")
		val contactTimes: Int
)
