/*
 * Gson payload that pairs the account_list and user_list arrays as Kotlin lists.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.SerializedName

data class SocialFilterData(
    @SerializedName("account_list")
    val accountList: List<Account>,
    @SerializedName("user_list")
    val userList: List<User>
)
