/*
 * Maps JSON file_id and file_path to fileId and filePath; fileId defaults to 0.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WindowImage(
    @SerializedName("file_id")
    val fileId: Int = 0,
    @SerializedName("file_path")
    val filePath: String = ""
) : Serializable
