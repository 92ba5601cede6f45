/*
 * Holds one topic post parsed by Gson. id, uid and type go through Long2StringAdapter and are kept
 * as String properties. urls exposes the private url list. postTime and updateTime apply the same
 * three-way rule to sendTime and lastTime.
 */
package com.selnetor.scrm.entity.socialmedia

import android.text.format.DateUtils
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import java.io.Serializable
import org.joda.time.DateTime

data class TopicDetail(
        @SerializedName("id") @JsonAdapter(Long2StringAdapter::class) val id: String,
        @SerializedName("content") val content: String,
        @SerializedName("uid") @JsonAdapter(Long2StringAdapter::class) val uid: String,
        @SerializedName("uuid") val uuid: String,
        @SerializedName("uu_posts_id") val uuPostsId: String,
        @SerializedName("type") @JsonAdapter(Long2StringAdapter::class) val type: String,
        @SerializedName("ctime") val cTime: Long,
        @SerializedName("click_num") val clickNum: Int,
        @SerializedName("interact_num") val interactNum: Int,
        @SerializedName("mtime") val mtime: Long,
        @SerializedName("last_time") val lastTime: Long,
        @SerializedName("send_time") val sendTime: Long,
        @SerializedName("send_times") val sendTimes: Long,
        @SerializedName("s_name") val sName: String,
        @SerializedName("s_logo") val sLogo: String,
        @SerializedName("url_list") private val urlList: List<String>,
        @SerializedName("member_name") val memberName: String
) : Serializable {

    val urls get() = urlList

    // Time of day for today, month-day within this year, full date otherwise
    val postTime: String
        get() = let {
            val timeNow = DateTime.now()
            // sendTime is scaled from seconds to milliseconds for DateTime and isToday, while
            // formatDate gets the raw value.
            val postTime = DateTime(sendTime * 1000)
            if (DateUtils.isToday(sendTime * 1000)) {
                DateFormatUtils.formatDate(sendTime, "HH:mm")
            } else if (timeNow.year == postTime.year) {
                DateFormatUtils.formatDate(sendTime, "MM-dd")
            } else {
                DateFormatUtils.formatDate(sendTime, "yyyy-MM-dd")
            }
        }

    /**
     * This works like postTime but formats lastTime. Each read checks against the current clock,
     * so the same object can change from HH:mm to MM-dd after midnight.
     */
    val updateTime: String
        get() = let {
            val timeNow = DateTime.now()
            val updateTime = DateTime(lastTime * 1000)
            // return@let passes the value of the if expression out of the let block. It gives the
            // same result as the bare expression used in postTime.
            return@let if (DateUtils.isToday(lastTime * 1000)) {
                DateFormatUtils.formatDate(lastTime, "HH:mm")
            } else if (timeNow.year == updateTime.year) {
                DateFormatUtils.formatDate(lastTime, "MM-dd")
            } else {
                DateFormatUtils.formatDate(lastTime, "yyyy-MM-dd")
            }
        }
}
