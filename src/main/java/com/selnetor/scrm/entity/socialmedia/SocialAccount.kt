/*
 * Holds one social media account as Gson maps it from JSON, and is Serializable so it can be
 * passed whole. The fields marked with Long2StringAdapter are read and written through that
 * adapter instead of Gson's default handling, while ctime and expireTime stay plain Long values.
 */
package com.selnetor.scrm.entity.socialmedia

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import java.io.Serializable

/**
 * The checked flag is transient, so neither Gson nor Java serialization carries it, and a
 * deserialized account always comes back with false.
 */
data class SocialAccount(
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("id") val id: String,  //账号ID
    @SerializedName("account_id") val accountId: String,  //账号代号
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("type") val type: String,
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("account_type") val accountType: String,
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("member_id") val memberId: String,
    @SerializedName("u_name") val uName: String,  //昵称
    @SerializedName("name") val name: String,  //姓名
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("company_id") val companyId: String,  //公司ID
    @SerializedName("logo") val logo: String,  //头像URL
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("is_follow") val isFollow: String,
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("is_default_post") val isDefaultPost: String,  //是否用作默认发布账户
    @JsonAdapter(Long2StringAdapter::class)@SerializedName("is_share") val isShare: String,  //是否共享
    @SerializedName("ctime") val ctime: Long,  //创建时间
    @SerializedName("access_token") val accessToken: String,  //access_token
    @SerializedName("expire_time") val expireTime: Long,  //过期时间
    @Transient var checked: Boolean = false
) : Serializable
