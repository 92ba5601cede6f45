/*
 * Gson-mapped model for one activity entry on a topic, with helpers that turn its coded fields
 * into display values. The numeric platform and action codes pick drawable and string resources.
 * The last-activity timestamp, held in seconds, is shortened to a clock time, a month-day or a
 * full date depending on how recent it is.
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

data class TopicDynamic(
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("is_type") val isType: String,
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("media_type") val platform: String,
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("id") val id: String,
        @SerializedName("page_id") val topicId: String,
        @SerializedName("last_time") val updateTime: Long,
        @SerializedName("title") val activeUserName: String,
        @JsonAdapter(Long2StringAdapter::class)
        @SerializedName("title_name_num") val activeUserNum: String,
        @SerializedName("log_list") val logList: List<SocialDynamic>,
        @SerializedName("social_info") val socialInfo: SocialInfo?
) : Serializable {

    fun getPlatformLogo(): Int {
        // Platform codes not matched below keep this starting value, so they fall back to the
        // facebook icon.
        var resId = R.drawable.icon_facebook_s_add
        when (platform) {
        //facebook logo
            "1" -> resId = R.drawable.icon_facebook_s_add
        //twitter logo
            "2" -> resId = R.drawable.icon_twitter
        //linkedin logo
            "3" -> resId = R.drawable.icon_linkedin_s_add
        }

        return resId
    }

    /**文本多少小时*/
    fun getUpDateTime(): String {
        val time = DateTime.now()
        // The timestamp arrives in seconds, while the Android and Joda APIs expect milliseconds,
        // so 1600000000 becomes 1600000000000 here.
        val saveTime = DateTime(updateTime * 1000)
        if (android.text.format.DateUtils.isToday(updateTime * 1000)) {//判断是不是今天时间
            return DateFormatUtils.formatDate(updateTime, "HH:mm")
        } else if (time.year == saveTime.year) {//判断是不是今年
            return DateFormatUtils.formatDate(updateTime, "MM-dd")
        }
        // Reached only for timestamps outside the current year, so the year is included in the
        // output.
        return DateFormatUtils.formatDate(updateTime, "yyyy-MM-dd")
    }

    /**转头类型*/
    fun getTypeStr(context: Context): String {
        // Codes 1, 2 and 3 map to the liked, commented and reposted phrases; any other value
        // yields an empty string.
        return when (isType) {
            "1" -> context.getString(R.string.text_liked_your)
            "2" -> context.getString(R.string.text_comment_your)
            "3" -> context.getString(R.string.text_repost_your)
            else -> ""
        }
    }

    /**转头平台*/
    fun getPlatformStr(context: Context): String {
        // Unlike getPlatformLogo, an unknown platform code gives an empty name rather than a
        // default.
        return when (platform) {
            "1" -> context.getString(R.string.text_facebook)
            "2" -> context.getString(R.string.text_twitter)
            "3" -> context.getString(R.string.text_linkedin)
            else -> ""
        }
    }
}
