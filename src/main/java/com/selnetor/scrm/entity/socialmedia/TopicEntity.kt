/*
 * Gson-mapped model for a social post, carrying its content, counters, images and several
 * timestamps, plus a helper that formats the send time for display. A send time of zero reads as a
 * failed send. Otherwise the seconds value is shown as a clock time, a month-day or a full date,
 * depending on how recent it is.
 */
package com.selnetor.scrm.entity.socialmedia

import android.content.Context
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.adapter.Long2StringAdapter
import org.joda.time.DateTime
import java.io.Serializable

data class TopicEntity(
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("id") val id: String,
        @SerializedName("s_logo") val sLogo: String,
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("type") val type: String,
        @SerializedName("s_name") val sName: String,
        @SerializedName("content") val content: String,
        @SerializedName("click_num") val clickNum: Int,
        @SerializedName("interact_num") val interactNum: Int,
        @SerializedName("img_list") private val imgList: List<String>,
        @SerializedName("send_time") val sendTime: Long,
        @SerializedName("u_name") val uName: String,
        @SerializedName("send_times") val sendTimes: Long,
        @SerializedName("ctime") val ctime: Long,
        @SerializedName("uuid") val accountId: String
) : Serializable {

    /**
     * imgList is private, so callers read the image list only through this accessor.
     */
    fun getImageList() = imgList

    /**发送成功时间*/
    fun getSendTimes(context: Context): String {
        // Zero marks a post that was never sent, so the failure text replaces any date.
        if (sendTimes == 0L) {
            return context.getString(R.string.text_send_fail)
        }
        val time = DateTime.now()
        // Seconds are scaled to milliseconds before the Joda year check and the Android today
        // check.
        val saveTime = DateTime(sendTimes * 1000)
        if (android.text.format.DateUtils.isToday(sendTimes * 1000)) {//判断是不是今天时间
            return DateFormatUtils.formatDate(sendTimes, "HH:mm")
        } else if (time.year == saveTime.year) {//判断是不是今年
            return DateFormatUtils.formatDate(sendTimes, "MM-dd")
        }
        // Falls through to here for send times in any other year, so the year is shown.
        return DateFormatUtils.formatDate(sendTimes, "yyyy-MM-dd")
    }
}
