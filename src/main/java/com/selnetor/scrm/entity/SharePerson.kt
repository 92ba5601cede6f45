package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc:   分享人实体类
 */
data class SharePerson(
    //分享人
    @SerializedName("member_id")
    var personId: Long = 0,
    //读取权限
    @SerializedName("read_permission")
    var read: Int = 0,
    //写入权限
    @SerializedName("write_permission")
    var write: Int = 0
) : Serializable
