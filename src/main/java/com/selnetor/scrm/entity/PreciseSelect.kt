/*
 * Defines the Gson model for a response holding a resource string and one detailed record, which
 * may describe a company or a person. The nested record is also Parcelable, so it can be written
 * into an Android Parcel and rebuilt from one. The secondary constructor and writeToParcel must
 * handle the same 50 fields in the same order. CREATOR connects the Parcel framework to that
 * constructor. Every property has a default, so a key missing from the JSON keeps its empty string
 * or zero.
 */
package com.selnetor.scrm.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Gson can call that constructor, and any key absent from the JSON then keeps these defaults
 * rather than being left null.
 */
data class PreciseSelect(
        @SerializedName("resource")
        val resource: String = "",
        @SerializedName("list")
        val list: PreciseList = PreciseList()
) {

    /**
     * The record is flat and covers company fields, social-media fields and contact or person
     * fields at once; fields that do not apply stay at their defaults. Only salesmanName,
     * createDay and isHasManager are var, so they are the only fields that can be changed after
     * parsing. The alternate names mean logo is filled from either customer_logo or logo, and
     * isHasManager from either is_contact or is_customer. Of the 50 fields, 47 are String,
     * createTime is Long, and isYourself and isHasManager are Int.
     */
    data class PreciseList(
            @SerializedName("_id")
            val id: String = "",
            @SerializedName("customer_name")
            val customerName: String = "",
            @SerializedName(value = "customer_logo", alternate = ["logo"])
            val logo: String = "",
            @SerializedName("website")
            val website: String = "",
            @SerializedName("city")
            val city: String = "",
            @SerializedName("address")
            val address: String = "",
            @SerializedName("postcode")
            val postcode: String = "",
            @SerializedName("intro")
            val intro: String = "",
            @SerializedName("industry_type")
            val industryType: String = "",
            @SerializedName("industry_name")
            val industryName: String = "",
            @SerializedName("phone")
            val phone: String = "",
            @SerializedName("found_year")
            val foundYear: String = "",
            @SerializedName("staff_num")
            val staffNum: String = "",
            @SerializedName("province")
            val province: String = "",
            @SerializedName("facebook")
            val facebook: String = "",
            @SerializedName("linkedin")
            val linkedin: String = "",
            @SerializedName("twitter")
            val twitter: String = "",
            @SerializedName("facebook_url")
            val facebookUrl: String = "",
            @SerializedName("linkedin_url")
            val linkedinUrl: String = "",
            @SerializedName("twitter_url")
            val twitterUrl: String = "",
            @SerializedName("language")
            val language: String = "",
            @SerializedName("email")
            val email: String = "",
            @SerializedName("country")
            val country: String = "",
            @SerializedName("keywords")
            val keywords: String = "",
            @SerializedName("create_time")
            val createTime: Long = 0,
            @SerializedName("twitter_fans_num")
            val twitterFansNum: String = "",
            @SerializedName("facebook_friends_num")
            val facebookFriendsNum: String = "",
            @SerializedName("salesman_name")
            var salesmanName: String = "",
            @SerializedName("state_id")
            val stateId: String = "",
            @SerializedName("create_day")
            var createDay: String = "",
            @SerializedName("is_yourself")
            val isYourself: Int = 0,
            @SerializedName("industry_id")
            val industryId: String = "",
            @SerializedName("company")
            val company: String = "",
            @SerializedName("email_work")
            val emailWork: String = "",
            @SerializedName("email_trade")
            val emailTrade: String = "",
            @SerializedName("address_work")
            val addressWork: String = "",
            @SerializedName("phone_work")
            val phoneWork: String = "",
            @SerializedName("phone_trade")
            val phoneTrade: String = "",
            @SerializedName("age")
            val age: String = "",
            @SerializedName("birth_day")
            val birthDay: String = "",
            @SerializedName("first_name")
            val firstName: String = "",
            @SerializedName(value = "is_contact", alternate = ["is_customer"])
            var isHasManager: Int = 0,
            @SerializedName("last_name")
            val lastName: String = "",
            @SerializedName("mobile")
            val mobile: String = "",
            @SerializedName("org")
            val org: String = "",
            @SerializedName("position")
            val position: String = "",
            @SerializedName("sex")
            val sex: String = "",
            @SerializedName("status")
            val status: String = "",
            @SerializedName("tel")
            val tel: String = "",
            @SerializedName("title")
            val title: String = ""
    ) : Parcelable {
        // Reads the fields in the same order writeToParcel writes them.
        constructor(source: Parcel) : this(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
        )

        // None of the fields holds a file descriptor, so no special content flags are reported.
        override fun describeContents(): Int = 0

        // The Parcel carries no field names, only values in sequence, so this order is the format.
        // A field added, removed or moved here must change the same way in the secondary
        // constructor. Otherwise every later read is shifted. For example, one extra writeString
        // placed before createTime would make the constructor's readLong, the 25th read, consume
        // string data instead.
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(id)
            writeString(customerName)
            writeString(logo)
            writeString(website)
            writeString(city)
            writeString(address)
            writeString(postcode)
            writeString(intro)
            writeString(industryType)
            writeString(industryName)
            writeString(phone)
            writeString(foundYear)
            writeString(staffNum)
            writeString(province)
            writeString(facebook)
            writeString(linkedin)
            writeString(twitter)
            writeString(facebookUrl)
            writeString(linkedinUrl)
            writeString(twitterUrl)
            writeString(language)
            writeString(email)
            writeString(country)
            writeString(keywords)
            // This is the 25th value and the only Long, matching the single readLong in the
            // constructor's 25th position.
            writeLong(createTime)
            writeString(twitterFansNum)
            writeString(facebookFriendsNum)
            writeString(salesmanName)
            writeString(stateId)
            writeString(createDay)
            // This is the 31st value, read back by the constructor's first readInt.
            writeInt(isYourself)
            writeString(industryId)
            writeString(company)
            writeString(emailWork)
            writeString(emailTrade)
            writeString(addressWork)
            writeString(phoneWork)
            writeString(phoneTrade)
            writeString(age)
            writeString(birthDay)
            writeString(firstName)
            // This is the 42nd value, read back by the constructor's second readInt. The remaining
            // eight strings follow it in both places.
            writeInt(isHasManager)
            writeString(lastName)
            writeString(mobile)
            writeString(org)
            writeString(position)
            writeString(sex)
            writeString(status)
            writeString(tel)
            writeString(title)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PreciseList> = object : Parcelable.Creator<PreciseList> {
                // This delegates to the secondary constructor, so the read order lives in one
                // place only.
                override fun createFromParcel(source: Parcel): PreciseList =
                        PreciseList(source)

                // This is used when a typed array of these records is read from a Parcel. The
                // slots start as null and are filled afterwards.
                override fun newArray(size: Int): Array<PreciseList?> =
                        arrayOfNulls(size)
            }
        }
    }
}
