/*
 * Formats and parses timestamps with shared preset DateFormat patterns in the default locale, and
 * answers calendar questions such as same day, today or yesterday. Times are epoch milliseconds,
 * except in formatHourMinuteSecond, which takes seconds. The parse helpers return -1 or null on a
 * parse error instead of throwing.
 */
package com.selnetor.goengine.utils.other;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间、日期相关
 *
 */
public final class TimeUtils {

  /**
   * The public patterns can be passed to formatTime, parseTime, parseDate and formatDate;
   * dateTimeFormat is only reached through the formatDateTime methods.
   */
  private final static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
      Locale.getDefault());
  public final static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
  public final static DateFormat minuteSecondFormat = new SimpleDateFormat("mm分ss秒",
      Locale.getDefault());
  public final static DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
      Locale.getDefault());
  public final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
      Locale.getDefault());
  public final static DateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

  /**
   * 格式化日期
   */
  public static String formatDateTime(long time) {
    return formatTime(time, dateTimeFormat);
  }

  public static String formatMinuteTime(long time) {
    return formatTime(time, minuteFormat);
  }

  /**
   * 格式化时间
   */
  public static String formatTime(long time, DateFormat dateFormat) {
    Date date = new Date(time);
    return dateFormat.format(date);
  }

  /**
   * 将时间字符串转换为时间戳
   *
   * @return 时间戳，解析失败时返回-1
   */
  public static long parseTime(String time, DateFormat dateFormat) {
    long timeStamp = -1L;
    try {
      // A string that does not match the pattern throws ParseException, which is printed and
      // leaves the result at -1.
      timeStamp = dateFormat.parse(time).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return timeStamp;
  }

  public static Date parseDate(String date, DateFormat dateFormat) {
    Date result = null;
    try {
      result = dateFormat.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 格式化日期
   */
  public static String formatDateTime(Date date) {
    return formatDate(date, dateTimeFormat);
  }

  /**
   * 格式化时间
   */
  public static String formatDate(Date date, DateFormat dateFormat) {
    return dateFormat.format(date);
  }

  public static Date toDate(long time) {
    return new Date(time);
  }

  /**
   * 计算两个时间差，返回的是的什么单位由unit参数控制
   *
   * @param unit 计算差距的单位
   */
  public static long diffInUnits(long date1, long date2, int unit) {
    // Taking the absolute difference makes argument order irrelevant, and integer division
    // truncates. For example, 150000 ms with unit 60000 gives 2, and a unit of 0 throws
    // ArithmeticException.
    long diff = Math.abs(date1 - date2);
    return divideBy(diff, unit);
  }

  /**
   * 是否为今天
   *
   * @param time 目标时间
   * @return 若为今天，返回true
   */
  public static boolean isToday(long time) {
    // 按东八区计算今天的起始时间戳
    long dayStart = (System.currentTimeMillis() + 28800000L) / 86400000 * 86400000 - 28800000L;
    // 明天的时间戳
    long dayEnd = dayStart + 86400000;
    // The day is fixed to UTC+8 whatever the device zone: 28800000 ms is eight hours and 86400000
    // is one day. With now = 158400000, (158400000 + 28800000) / 86400000 is 2 whole days, so
    // dayStart = 172800000 - 28800000 = 144000000.
    return time >= dayStart && time < dayEnd;
  }

  private static long divideBy(long division, int unit) {
    return division / unit;
  }

  // 返回XX:XX:XX格式的时间
  public static String formatHourMinuteSecond(Long time) {
    if (time == null) { return ""; }
    // time is in seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
    // "01:02:05". Hours are not capped at 24.
    long hour = time / 3600;
    long minute = time % 3600 / 60;
    long second = time % 60;

    String hourText = hour > 9 ? hour + "" : "0" + hour;
    String minuteText = minute > 9 ? minute + "" : "0" + minute;
    String secondText = second > 9 ? second + "" : "0" + second;

    return hourText + ":" + minuteText + ":" + secondText;
  }

  /**
   * 判断传递过来的两个时间是否是同一天
   */
  public static boolean isSameDay(long time1, long time2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(time1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(time2);
    // Unlike isToday, this compares calendar fields in the device's default time zone.
    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
        && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
        && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
  }

  public static boolean isSameYear(long time1, long time2) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(time1);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(time2);
    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
  }

  public static boolean isYesterday(long time) {
    Calendar yesterdayCalendar = Calendar.getInstance();
    // The default Calendar is lenient, so on the first of a month day 0 rolls back to the previous
    // month's last day.
    yesterdayCalendar.set(Calendar.DAY_OF_MONTH, yesterdayCalendar.get(Calendar.DAY_OF_MONTH) - 1);
    return isSameDay(yesterdayCalendar.getTimeInMillis(), time);
  }

  public static long getWeekStartMillis() {
    Calendar calendar = Calendar.getInstance();
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    // Moves to Monday of the current Monday-first week, but keeps the current time of day rather
    // than midnight.
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    return calendar.getTimeInMillis();
  }

  private static final String[] zodiacNames = new String[] {
      "猴", "鸡", "狗", "猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊"
  };

  private static final String[] constellationNames = new String[] {
      "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
      "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"
  };

  /**
   * Twelve day-of-month values, one for each of the twelve constellationNames entries.
   */
  private static final int[] constellationDayBoundaries = new int[] {
      20, 19, 21, 21, 21, 22, 23, 23, 23, 24, 23, 22
  };

}
