/*
 * Holds one social post that Gson fills from the JSON keys named in each SerializedName, and is
 * Serializable so the whole object can be passed on. The image list stays private and is read
 * through imageList. createTime builds a display string from cTime each time it is read.
 */
package com.selnetor.scrm.entity.socialmedia

import android.text.format.DateUtils
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import java.io.Serializable
import org.joda.time.DateTime

data class SocialInfo(
        @SerializedName("id") val id: String,
        @SerializedName("img_list") private val images: List<String>,
        @SerializedName("s_logo") val sLogo: String,
        @SerializedName("s_name") val sName: String,
        @SerializedName("uuid") val sUuid: String,
        @SerializedName("content") val content: String,
        @SerializedName("ctime") val cTime: Long
) : Serializable {


    val imageList
        get() = images

    // Time of day for today, month-day within this year, full date otherwise
    val createTime: String
        get() = let {
            val timeNow = DateTime.now()
            // cTime is read as epoch seconds, so times 1000 gives the milliseconds that DateTime
            // and DateUtils.isToday take; for example, 1700000000 becomes 1700000000000.
            // formatDate is passed the unscaled cTime.
            val createTime = DateTime(cTime * 1000)
            if (DateUtils.isToday(cTime * 1000)) {
                DateFormatUtils.formatDate(cTime, "HH:mm")
            } else if (timeNow.year == createTime.year) {
                DateFormatUtils.formatDate(cTime, "MM-dd")
            } else {
                DateFormatUtils.formatDate(cTime, "yyyy-MM-dd")
            }
        }

}
