/*
 * String helpers for null defaults, digit-only and letter-only checks, joining lists and turning
 * weekday numbers into localized names. workDaysToList uses isNumeric to filter input before
 * parsing, then maps the Monday-first numbers onto Calendar's Sunday-first indices.
 */
package com.selnetor.goengine.utils.other;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtil {

    /**
     * Both patterns need at least one character and are used with matches(), so the whole string
     * must fit: "" and "12a" are not numeric, and only ASCII a-z and A-Z count as letters.
     */
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern LETTERS = Pattern.compile("[a-zA-Z]+");

    private StringUtil() {
    }

    /**
     * null 转为空字符串
     */
    public static String getNotNullString(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /**
     * 是否全为英文字母
     */
    public static boolean isLetters(String text) {
        return text != null && LETTERS.matcher(text).matches();
    }

    /**
     * 用英文逗号连接
     */
    public static String join(List<String> list) {
        return join(list, ',');
    }

    /**
     * 用分隔符连接，null 的列表得到空字符串
     */
    public static String join(List<String> list, char separator) {
        // A null list joins to "" rather than throwing.
        if (list == null) {
            return "";
        }
        return TextUtils.join(String.valueOf(separator), list);
    }

    /**
     * 把工作日序号（"1" 为周一 … "7" 为周日）转为当前语言的星期名称，无法识别的序号略过
     */
    public static List<String> workDaysToList(Context context, List<String> workDays) {
        List<String> names = new ArrayList<>();
        if (workDays == null) {
            return names;
        }
        // Names follow the context's configured locale, with the JVM default when context is null.
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        // getWeekdays is indexed by Calendar day constants, Sunday = 1 through Saturday = 7, with
        // index 0 unused.
        String[] weekdays = DateFormatSymbols.getInstance(locale).getWeekdays();
        for (String day : workDays) {
            if (!isNumeric(day)) {
                continue;
            }
            // isNumeric lets through digit strings too long for int, and those make parseInt throw
            // NumberFormatException; "01" parses to 1.
            int number = Integer.parseInt(day);
            // For "3", index 3 + 1 = 4 = Calendar.WEDNESDAY gives Wednesday; "7" goes to
            // Calendar.SUNDAY; "0" and "8" are dropped.
            if (number >= 1 && number <= 7) {
                // Calendar counts Sunday as 1 and Monday as 2.
                names.add(weekdays[number == 7 ? Calendar.SUNDAY : number + 1]);
            }
        }
        return names;
    }
}
