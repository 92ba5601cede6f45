/*
 * Wraps the single integer that Gson reads from the JSON field "status".
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class InstallStatus(@SerializedName("status") val status: Int)
