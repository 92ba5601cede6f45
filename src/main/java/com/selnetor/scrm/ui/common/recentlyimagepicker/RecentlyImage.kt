/*
 * Holds one recently used image as Gson parses it from the server's JSON. Only the file id, name,
 * path and url are readable from outside. The checked flag is UI state that the adapter stores on
 * the item. Being transient, it is left out of Java serialization and, by Gson's default, out of
 * JSON.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Equality as a data class includes checked, so one image before and after a toggle compares
 * unequal.
 */
data class RecentlyImage(
        @SerializedName("company_id") private val companyId: Int = 0,
        @SerializedName("member_id") private val memberId: Int = 0,
        @SerializedName("file_id") private val fileId: Int = 0,

        // 上传文件的创建时间
        @SerializedName("ctime") private val ctime: Int = 0,
        // 文件名
        @SerializedName("documents_name") private val documentsName: String? = null,
    //相对url存储路径
        @SerializedName("file_path") private val filePath: String? = null,

        @SerializedName("file_size") private val fileSize: Int = 0,
        @SerializedName("file_ext") private val fileExt: String? = null,

        @SerializedName("url") private val url: String? = null,
        // 图片分辨率宽度像素值
        @SerializedName("resolution_width") private val resolutionWidth: Int = 0,
        // 图片分辨率高度像素值
        @SerializedName("resolution_height") private val resolutionHeight: Int = 0,
        @Transient private var checked: Boolean = false
) : Serializable{

    fun getFileId() = fileId
    fun getDocumentsName() = documentsName
    fun getFilePath() = filePath
    fun getUrl() = url

    /**
     * Only the adapter's checkbox listener and clearChecked change this.
     */
    fun setChecked(checked: Boolean){
        this.checked = checked
    }

    fun isChecked():Boolean = checked
}
