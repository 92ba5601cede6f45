/*
 * Gson wrapper holding a single corp_id string.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

data class EncryptCompanyId(

		@SerializedName("corp_id")
		val corpId: String
)
