package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

/**
 * Description:备注中的附件
 */


data class Attachment(
        @SerializedName("title") val title: String,// 附件类型
        @SerializedName("url") val url: String// 附件路径
)
