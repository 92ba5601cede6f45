/*
 * Checks whether a string is exactly one ASCII letter: "a" matches, while "ab", "1" and "é" do
 * not.
 */
package com.selnetor.scrm.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>字符串判断工具类</p>
 *
 */
public class CharacterUtil {

    static Pattern LETTER_PATTERN = Pattern.compile("^[a-zA-Z]$");

    public static boolean isLetter(String word) {
        Matcher matcher = LETTER_PATTERN.matcher(word);
        return matcher.matches();
    }
}
