/*
 * A Gson-mapped business customer record whose JSON keys are bound by @SerializedName, with
 * alternate keys for the id, logo and contact flag. Computed properties derive a formatted
 * creation day and per-field lists of entries, recomputing them on each read from the stored
 * strings.
 */
package com.selnetor.scrm.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.extensions.splitEntries
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The var
 * fields can change after parsing, and because they take part in the data class equals and
 * hashCode, changing them changes both.
 */
data class BusinessCustomer(
		@SerializedName("address")
		val address: String = "",
		@SerializedName("address_work")
		val addressWork: String = "",
		@SerializedName("city")
		val city: String = "",
		@SerializedName("contacts_count")
		val contactsCount: Int = 0,
		@SerializedName("contacts_name")
		val contactsName: String = "",
		@SerializedName("country")
		val country: String = "",
		@SerializedName("create_time")
		var createTime: Long = 0L,
		@SerializedName(value = "customer_logo", alternate = ["logo"])
		val customerLogo: String = "",
		@SerializedName("customer_name")
		val customerName: String = "",
		@SerializedName("email")
		val email: String = "",
		@SerializedName("facebook")
		val facebook: String = "",
		@SerializedName("facebook_friends_num")
		val facebookFriendsNum: Int = 0,
		@SerializedName("facebook_url")
		val facebookUrl: String = "",
		@SerializedName("found_year")
		val foundYear: Int = 0,
		@SerializedName(value = "_id", alternate = ["id"])
		val id: String = "",
		@SerializedName("industry")
		val industry: Int = 0,
		@SerializedName("industry_code")
		val industryCode: String = "",
		@SerializedName("industry_name")
		val industryName: String = "",
		@SerializedName("industry_type")
		val industryType: String = "",
		@SerializedName("intro")
		val intro: String = "",
		@SerializedName(value = "is_contact", alternate = ["is_customer"])
		var isHasManager: Int = 0,
		@SerializedName("language")
		val language: String = "",
		@SerializedName("linkedin")
		val linkedin: String = "",
		@SerializedName("linkedin_url")
		val linkedinUrl: String = "",
		@SerializedName("phone")
		val phone: String = "",
		@SerializedName("postcode")
		val postcode: String = "",
		@SerializedName("product_name")
		val productName: String = "",
		@SerializedName("province")
		val province: String = "",
		@SerializedName("salesman_name")
		var salesmanName: String = "",
		@SerializedName("salesman")
		var salesmanId: Long = 0L,
		@SerializedName("staff_num")
		val staffNum: String = "",
		@SerializedName("state_id")
		val stateId: Int = 0,
		@SerializedName("twitter")
		val twitter: String = "",
		@SerializedName("twitter_fans_num")
		val twitterFansNum: Int = 0,
		@SerializedName("twitter_url")
		val twitterUrl: String = "",
		@SerializedName("website")
		val website: String = "") : Serializable {

	// Recomputed on every read, so it follows later changes to the mutable createTime.
	val createDay: String
		get() = DateFormatUtils.formatDate(createTime, "yyyy-MM-dd")

	// The list properties below split a stored field into its entries and drop empty ones
	val products: List<String>
		get() = productName.splitEntries().filter{!TextUtils.isEmpty(it)}

	// Each getter builds a new list per access, so callers that iterate repeatedly should keep the
	// result.
	val contactNames: List<String>
		get() = contactsName.splitEntries().filter{!TextUtils.isEmpty(it)}

	// Any empty entry is dropped; for example, pieces "a", "" and "b" become "a" and "b".
	val emials: List<String>
		get() = email.splitEntries().filter{!TextUtils.isEmpty(it)}

	val websites: List<String>
		get() = website.splitEntries().filter{!TextUtils.isEmpty(it)}

	val addresses: List<String>
		get() = address.splitEntries().filter{!TextUtils.isEmpty(it)}

	// Only blank-free text is filtered; entries of whitespace are kept because TextUtils.isEmpty
	// checks length only.
	val phoneNumbers: List<String>
		get() = phone.splitEntries().filter{!TextUtils.isEmpty(it)}

	// Reads addressWork, separate from the addresses list built from address.
	val workAddress: List<String>
		get() = addressWork.splitEntries().filter{!TextUtils.isEmpty(it)}
}
