package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc:   社交账号
 */
data class SocialAccount(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String? = "",
    val pkg: String,// 应用包名
    val cls: String,// 应用类名
    val image: Int// 图标资源
) : Serializable
