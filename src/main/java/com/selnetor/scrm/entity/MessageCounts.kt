package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

/**
 * @description 消息列表的未读合计数据类
 */
data class MessageCounts(@SerializedName("customer") val customer: Customer, @SerializedName("contactor") val contactor: Contactor, @SerializedName("kefu") val kefu: Int, @SerializedName("message") val message: Int)
