/*
 * Formats epoch-second timestamps and durations as display strings. getTime shortens the pattern
 * the closer the timestamp is to now, getDetailTime always gives full date and time, and
 * getTimeLength turns a second count into zero-padded hours:minutes:seconds.
 */
@file:JvmName("ContactActionDataKt")

package com.selnetor.scrm.entity.contactaction

import android.text.format.DateUtils

import com.selnetor.goengine.utils.DateFormatUtils

import org.joda.time.DateTime

fun getTime(seconds: Long): String {
    val now = DateTime.now()
    val millseconds = seconds * 1000
    val date = DateTime(millseconds)
    val dateFormart: String
    // DateUtils.isToday needs milliseconds; other dates in the current calendar year drop the
    // year, older ones keep it.
    if (DateUtils.isToday(millseconds))
        dateFormart = DateFormatUtils.formatDate(seconds, "HH:mm:ss")
    else if (now.year == date.year)
        dateFormart = DateFormatUtils.formatDate(seconds, "MM-dd")
    else
        dateFormart = DateFormatUtils.formatDate(seconds, "yyyy-MM-dd")
    return dateFormart
}

fun getDetailTime(seconds: Long): String {
    return DateFormatUtils.formatDate(seconds, "yyyy-MM-dd HH:mm:ss")
}

/**
 * 通话时长格式化
 * @param seconds
 */
fun getTimeLength(seconds: Long): String {
    val perMinutes: Long = 60
    val second = (seconds % perMinutes).toString()//秒
    val minute = (seconds / perMinutes % perMinutes).toString()//分
    val hour = (seconds / (perMinutes * perMinutes)).toString()//时
    val time = StringBuilder()
    // Each part is padded to two digits only, so 3725 gives "01:02:05", while 360000 gives
    // "100:00:00" with hours unpadded.
    if (hour.length == 1) {
        time.append("0$hour")
    } else {
        time.append(hour)
    }
    time.append(":")
    if (minute.length == 1) {
        time.append("0$minute")
    } else {
        time.append(minute)
    }
    time.append(":")
    if (second.length == 1) {
        time.append("0$second")
    } else {
        time.append(second)
    }
    return time.toString()
}
