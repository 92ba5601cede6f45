/*
 * Models one service-time entry whose workTime is a "start-end" string like "9:00-18:00". Setters
 * replace one side of the first hyphen, and getters parse each side as H:mm into a Calendar.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 服务时间 Bean
 */
data class ServerTimeItem(
    @SerializedName("name")
    var name: Int,
    @SerializedName("work_time")
    var workTime: String,
    @SerializedName("status")
    var status: Int,
    @Transient
    var checked: Boolean//加上@Transient，这里的checked不会被gson转成json。
){

    fun setStartTime(time:String){
        // Without a hyphen workTime stays unchanged, and "9:00-18:00" with "8:30" becomes
        // "8:30-18:00".
        workTime = workTime.replaceBefore("-",time)
    }

    fun setEndTime(time:String){
        workTime = workTime.replaceAfter("-",time)
    }

    //工作时间开始时间转 Calendar 格式
    fun getStartTimeDate():Calendar{

        // The Calendar's date is 1 January 1970 in the default time zone, since only hour and
        // minute are parsed.
        val starTime = format2TimeMap(workTime.split("-")[0],"H:mm")

        var calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = starTime
        return calendar
    }

    //工作时间结束时间转 Calendar 格式
    fun getEndTimeDate():Calendar{

        // Throws IndexOutOfBoundsException when workTime has no hyphen.
        val endTime = format2TimeMap(workTime.split("-")[1],"H:mm")
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = endTime
        return calendar
    }

    /**
     * 时间转时间戳
     */
    @Throws(ParseException::class)
    fun format2TimeMap(timeFormat: String, formatStr: String): Long {
        return SimpleDateFormat(formatStr).parse(timeFormat).time
    }
}
