package com.selnetor.goengine.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

  /**
   * format time to string
   *
   * @param time   时间，时间戳的毫秒数（10位时按秒处理）
   * @param patten 输出格式
   * @return 输出的时间字符串
   */
  public static String formatDate(long time, String patten) {
    // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1500000000 becomes
    // 1500000000000. Any other length is used as milliseconds as it is.
    if (String.valueOf(time).length() == 10) {time = time * 1000;}
    SimpleDateFormat format = new SimpleDateFormat(patten);
    // The boxed long is formatted as epoch milliseconds in the default time zone.
    return format.format(time);
  }

  /**
   * date string to a long type time
   *
   * @param date  时间的字符串
   * @param patten 时间格式
   * @return 转化成long类型的时间
   * @throws ParseException 转化异常
   */
  public static long parseDate(String date, String patten) throws ParseException {
    SimpleDateFormat format = new SimpleDateFormat(patten);
    Date d = format.parse(date);
    return d.getTime();
  }



  /**
   * 将时间秒数格式化为 **天**小时**分钟
   *
   * @param second 单位为s的时间（如123456）
   * @return 转化完成的格式化的天时分（如“1天10小时17分钟”）
   */
  public static String formatDuration(String second) {
    // 一天的秒数
    Long MINUTESOFDAY = 24 * 60 * 60L;
    // 一小时的秒数
    Long MINUTESOFHOUR = 60 * 60L;
    // 一分钟的秒数
    Long MINUTESOFMIN = 60L;

    // Throws NumberFormatException for null or non-numeric text. Example: 123456 gives 1 day, 10
    // hours, 17 minutes; leftover seconds are dropped.
    Long seconds = Long.valueOf(second);
    // 天
    Long day = seconds / MINUTESOFDAY;
    // 小时
    Long hour = (seconds % MINUTESOFDAY) / MINUTESOFHOUR;
    // 分钟
    Long min = ((seconds % MINUTESOFDAY) % MINUTESOFHOUR) / MINUTESOFMIN;
    StringBuilder stringBuilder = new StringBuilder();
    // The day count is always written, so input under a day gives "0天...".
    stringBuilder.append(day).append("天");
    if (hour > 0) {
      // Hours and minutes are zero-padded and left out when zero, e.g. 86700 gives "1天05分钟".
      stringBuilder.append((hour < 10) ? "0" : "").append(hour).append("小时");
    }
    if (min > 0) {
      stringBuilder.append((min < 10) ? "0" : "").append(min).append("分钟");
    }
    return stringBuilder.toString();
  }

}
