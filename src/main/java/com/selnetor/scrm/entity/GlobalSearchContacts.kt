/*
 * Holds one page of global contact search results that Gson reads from JSON: a paging block and a
 * list of contacts. Each contact keeps multi-valued fields such as phone, mobile, email, keywords
 * and website as single strings. Its getters split them on each call with splitEntries and drop
 * empty pieces, so callers get lists without parsing the strings themselves.
 */
package com.selnetor.scrm.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.extensions.splitEntries
import java.io.Serializable

/**
 * Both properties start non-null, so a reply without page_info or list leaves zeroed paging and an
 * empty list instead of null.
 */
class GlobalSearchContacts {
    @SerializedName("page_info")
    var pageInfo: PageInfoBean = PageInfoBean()

    @SerializedName("list")
    var list: List<SearchContact> = listOf()

    /**
     * All three counters stay 0 when the server omits them, so 0 can mean either "not sent" or a
     * real zero.
     */
    class PageInfoBean {
        @SerializedName("page_size")
        var pageSize: Int = 0
        @SerializedName("page")
        var page: Int = 0
        @SerializedName("total")
        var total: Int = 0
    }

    /**
     * Every parameter has a default, so Kotlin also emits a no-arg constructor and fields missing
     * from the JSON keep these defaults. isHasManager accepts either the is_contact or the
     * is_customer key. createTime, isHasManager, salesman, salesmanName, from and customer_id are
     * var and can be changed after parsing.
     */
    data class SearchContact(
        @SerializedName("address") val address: String = "",
        @SerializedName("age") val age: String = "",
        @SerializedName("birth_day") val birthDay: String = "",
        @SerializedName("city") val city: String = "",
        @SerializedName("company") val company: String = "",
        @SerializedName("company_lower") val companyLower: String = "",
        @SerializedName("country") val country: String = "",
        @SerializedName("create_time") var createTime: Long = 0,
        @SerializedName("email") val email: String = "",
        @SerializedName("email_lower") val emailLower: String = "",
        @SerializedName("facebook") val facebook: String = "",
        @SerializedName("facebook_friends") val facebookFriends: Int = 0,
        @SerializedName("facebook_url") val facebookUrl: String = "",
        @SerializedName("first_name") val firstName: String = "",
        @SerializedName("full_name") val fullName: String = "",
        @SerializedName("full_name_lower") val fullNameLower: String = "",
        @SerializedName("id") val id: String = "",
        @SerializedName("intro") val intro: String = "",
        @SerializedName("is_contact", alternate = ["is_customer"]) var isHasManager: Int = 0,//是否为负责人，兼容is_customer
        @SerializedName("keywords") val keywords: String = "",
        @SerializedName("last_name") val lastName: String = "",
        @SerializedName("linkedin") val linkedin: String = "",
        @SerializedName("linkedin_url") val linkedinUrl: String = "",
        @SerializedName("logo") val logo: String = "",
        @SerializedName("mobile") val mobile: String = "",
        @SerializedName("phone") val phone: String = "",
        @SerializedName("position") val position: String = "",
        @SerializedName("postcode") val postcode: String = "",
        @SerializedName("province") val province: String = "",
        @SerializedName("salesman") var salesman: Long = 0,
        @SerializedName("salesman_name") var salesmanName: String = "",
        @SerializedName("sex") val sex: Int = 0,
        @SerializedName("state_id") val stateId: Int = 0,
        @SerializedName("twitter") val twitter: String = "",
        @SerializedName("twitter_friends") val twitterFriends: Int = 0,
        @SerializedName("twitter_lower") val twitterLower: String = "",
        @SerializedName("twitter_url") val twitterUrl: String = "",
        @SerializedName("website") val website: String = "",
        @SerializedName("website_lower") val websiteLower: String = "",
        @SerializedName("whether_self") val whetherSelf: Int = 0,
        @SerializedName("from") var from: String = "enterprise",//来源
        @SerializedName("customer_id") var customer_id: String = ""
    ) : Serializable {

        // The day text is rebuilt on every call from the current createTime, which may have been
        // reassigned after parsing.
        fun getCreateDay() = DateFormatUtils.formatDate(createTime, "yyyy-MM-dd")

        // The pieces from splitEntries are filtered with TextUtils.isEmpty, so pieces "a", "" and
        // "b" become ["a", "b"].
        fun getPhoneNumbers(): List<String> =
            phone.splitEntries().filter { !TextUtils.isEmpty(it) }

        // Uses the same split and filter as getPhoneNumbers, applied to mobile.
        fun getMobiles(): List<String> =
            mobile.splitEntries().filter { !TextUtils.isEmpty(it) }

        // Uses the same split and filter, applied to email.
        fun getEmails(): List<String> =
            email.splitEntries().filter { !TextUtils.isEmpty(it) }

        // Uses the same split and filter, applied to keywords.
        fun getKeywords(): List<String> =
            keywords.splitEntries().filter { !TextUtils.isEmpty(it) }

        // Uses the same split and filter, applied to website.
        fun getWebsites(): List<String> =
            website.splitEntries().filter { !TextUtils.isEmpty(it) }

    }
}
