/*
 * Gson-mapped Serializable holder of a single Int status, 0 by default.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CheckStatus(@SerializedName("status")
                       val status: Int=0) : Serializable
