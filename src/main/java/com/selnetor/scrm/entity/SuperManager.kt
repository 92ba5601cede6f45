/*
 * Serializable wrapper holding one member id, which Gson reads from member_id.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SuperManager(@SerializedName("member_id") val memberId: Long) : Serializable
