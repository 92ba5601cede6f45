/*
 * Finds the span of nicknameMatch characters whose pinyin appears, ignoring case, in the nickname,
 * and stores it on the SearchResult.
 */
package com.selnetor.scrm.utils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.selnetor.scrm.engine.SearchResult;

/**
 * 搜索相关的工具类
 */

public class SearchUtil {

    /**
     * 拼音之间的匹配子串
     *<p>
     * 根据匹配的子串，搜索出匹配的拼音
     *</p>
     * @param nickname 昵称
     * @param nicknameMatch 匹配多音字结果集
     * @param searchResult 搜索结果
     */
    public static void computeMatchRange(String nickname, String nicknameMatch, SearchResult searchResult) {
        char[] nicknameMatchChars = nicknameMatch.toCharArray();
        int nicknameStartIndex = 0;
        int nicknameEndIndex = 0;

        for (int j = 0; j < nicknameMatchChars.length; j++) {
            String pinyin = Pinyin.toPinyin(nicknameMatchChars[j]);
            if (nickname.toLowerCase().contains(pinyin.toLowerCase())) {
                // Both indexes stay 0 until the first hit, which sets start to j and end to j + 1;
                // each later hit only adds 1 to end, so hits at 1, 2 and 4 give start 1 and end 4,
                // and no hit leaves 0 and 0.
                if (nicknameStartIndex < 1 && nicknameEndIndex < 1) {
                    nicknameStartIndex = j;
                    nicknameEndIndex = nicknameStartIndex + 1;
                } else {
                    nicknameEndIndex += 1;
                }
            }
        }

        searchResult.setStartIndex(nicknameStartIndex);
        searchResult.setEndIndex(nicknameEndIndex);
    }
}
