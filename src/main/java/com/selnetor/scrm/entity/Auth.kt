/*
 * Gson-mapped, Serializable set of five Int values keyed view, edit, share, merge and assort; each
 * is 0 when not set.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Auth(@SerializedName("view")
                val view: Int=0,
                @SerializedName("edit")
                val edit: Int=0,
                @SerializedName("share")
                val share: Int=0,
                @SerializedName("merge")
                val merge: Int=0,
                @SerializedName("assort")
                val assort: Int=0) : Serializable
