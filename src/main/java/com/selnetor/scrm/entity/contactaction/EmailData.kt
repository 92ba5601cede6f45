/*
 * Gson-mapped email record holding sender, recipients, copies, folder and attachments, with
 * updateTime stored in seconds.
 */
package com.selnetor.scrm.entity.contactaction

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmailData(
    @SerializedName("title")
    val title: String, @SerializedName("email_title")
    val emailTitle: String, @SerializedName("email_sender")
    val emailSender: String, @SerializedName("email_content")
    val emailContent: String, @SerializedName("email_receive")
    val emailReceive: List<String>, @SerializedName("email_cc")
    val emailCc: List<String>, @SerializedName("email_id")
    var emailId: String, @SerializedName("folder_type")
    val folderType: String, @SerializedName("folder")
    val folder: String, @SerializedName("attachment")
    val attachment: List<Attachment>, @SerializedName("update_time")
    val updateTime: Long
) : Serializable {
    /**
     * Always yields the "yyyy-MM-dd HH:mm:ss" form, however recent the update is, unlike getTime.
     */
    fun getDetailUpdateTime(): String = getDetailTime(updateTime)
}
