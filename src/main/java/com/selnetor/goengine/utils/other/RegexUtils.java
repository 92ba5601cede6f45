/*
 * Format checks that each run one fixed regular expression against the whole input through
 * matches(). Some public methods share a pattern: isMobile equals isMobileExact and isPhone equals
 * isMobileSimple. Every pattern is anchored, and Pattern.matches compiles it again on each call.
 */
package com.selnetor.goengine.utils.other;

import java.util.regex.Pattern;

/**
 * 常用格式校验；null 一律不匹配
 */
public final class RegexUtils {

    /** 1 开头的 11 位数字 */
    private static final String MOBILE_SIMPLE = "^1\\d{10}$";
    /** 国内手机号段 */
    private static final String MOBILE_EXACT = "^1[3-9]\\d{9}$";
    /** 电话、传真：可带 +、区号、空格、横线、括号 */
    private static final String TEL = "^\\+?[0-9][0-9\\- ()]{4,19}$";
    private static final String EMAIL = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    /**
     * Scheme is optional, but the host needs at least one dot, so "example.com/path" matches and
     * "localhost" does not; an optional port and path follow.
     */
    private static final String URL = "^((https?|ftp)://)?([\\w-]+\\.)+[\\w-]+(:\\d+)?(/[\\w\\-./?%&=#:+~!@,;]*)?$";
    /** 邮编：3 到 10 位字母、数字、空格或横线 */
    private static final String POSTCODE = "^[0-9A-Za-z][0-9A-Za-z\\- ]{1,8}[0-9A-Za-z]$";
    /** 密码：6 到 20 位，同时含字母和数字 */
    private static final String PASSWORD = "^(?=.*[0-9])(?=.*[A-Za-z])[\\x21-\\x7e]{6,20}$";
    /** 正则表达式里的特殊字符 */
    private static final String SPECIAL_CHAR = "[\\\\$()*+.\\[\\]?^{}|]";

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return matches(MOBILE_SIMPLE, input);
    }

    public static boolean isMobileExact(CharSequence input) {
        return matches(MOBILE_EXACT, input);
    }

    public static boolean isMobile(CharSequence input) {
        return matches(MOBILE_EXACT, input);
    }

    /**
     * 是否为手机号（账号类型的判断）
     */
    public static boolean isPhone(CharSequence input) {
        return matches(MOBILE_SIMPLE, input);
    }

    public static boolean isTel(CharSequence input) {
        return matches(TEL, input);
    }

    public static boolean isEmail(CharSequence input) {
        return matches(EMAIL, input);
    }

    public static boolean isUrl(CharSequence input) {
        return matches(URL, input);
    }

    public static boolean isPostcode(CharSequence input) {
        return matches(POSTCODE, input);
    }

    public static boolean isPassword(CharSequence input) {
        return matches(PASSWORD, input);
    }

    public static boolean isSpecialChar(CharSequence input) {
        // SPECIAL_CHAR is one character class, and matches() needs the whole input to fit, so only
        // a single character such as "$" passes and "a$" does not.
        return matches(SPECIAL_CHAR, input);
    }

    private static boolean matches(String regex, CharSequence input) {
        // Null gives false instead of reaching Pattern.matches.
        return input != null && Pattern.matches(regex, input);
    }
}
