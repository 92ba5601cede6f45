/*
 * Holds one comment parsed by Gson and Serializable. topicId has no SerializedName, so Gson maps
 * it under its own name.
 */
package com.selnetor.scrm.entity.socialmedia

import android.text.format.DateUtils
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import org.joda.time.DateTime
import java.io.Serializable

data class Comment(
    @SerializedName("u_name")
    val uName: String,
    @SerializedName("to_uname")
    val toUname: String,
    @SerializedName("u_logo")
    val uLogo: String,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("to_uid")
    val toUid: String,
    @SerializedName("comment_pic")
    val commentPic: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("ctime")
    val cTime: Long,
    var topicId: String
) : Serializable {

    /**
     * Picks a coarser format the older the comment is: time of day for today, month and day within
     * the current year, and the full date otherwise.
     */
    fun getCommentTime(): String {
        val now = DateTime()
        // cTime is treated as seconds here, so it is scaled by 1000 to milliseconds for Joda and
        // DateUtils.
        val commentTime = DateTime(cTime * 1000)
        return if (DateUtils.isToday(cTime * 1000)) DateFormatUtils.formatDate(cTime, "HH:mm")
        //年份相同则显示月日信息
        else if (now.year == commentTime.year) DateFormatUtils.formatDate(cTime, "MM-dd")
        //否则显示年月日
        else DateFormatUtils.formatDate(cTime, "yyyy-MM-dd")
    }

}
