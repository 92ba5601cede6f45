/*
 * Splits a string into tokens in one pass. ASCII letters collect in a buffer, which becomes one
 * LATIN token when another character or the end of input is reached. Each character in
 * 0x4E00–0x9FFF becomes a PINYIN token with the pinyin library's reading, and every other
 * character a one-character UNKNOWN token. The single shared instance holds no state between
 * calls.
 */
package com.selnetor.scrm.widgets;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;

/**
 * 汉字转拼音：把字符串切成记号，连续的拉丁字母为一个记号（原样），每个汉字为一个记号（大写拼音），其余字符各为一个记号（原样）
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /**
         * source is the input text of the token; target equals it for LATIN and UNKNOWN and holds
         * the pinyin for PINYIN.
         */
        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        // A null input yields an empty list rather than an error.
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only ASCII letters join a LATIN run; accented or full-width letters become UNKNOWN
            // tokens. Example: "ab张3" gives LATIN "ab", PINYIN for 张, then UNKNOWN "3".
            if (c < 0x80 && Character.isLetter(c)) {
                latin.append(c);
                continue;
            }
            // Closing the letter run before handling the current character keeps tokens in input
            // order.
            if (latin.length() > 0) {
                tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            String s = String.valueOf(c);
            // The CJK Unified Ideographs block; characters outside it, including extension blocks
            // reached through surrogate pairs, are not converted.
            if (c >= 0x4E00 && c <= 0x9FFF) {
                tokens.add(new Token(Token.PINYIN, s, Pinyin.toPinyin(c)));
            } else {
                tokens.add(new Token(Token.UNKNOWN, s, s));
            }
        }
        // Flushes a letter run that reaches the end of the input.
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}
