package com.selnetor.scrm.utils

import android.graphics.Color
import android.support.annotation.ColorInt
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.selnetor.goengine.utils.other.RegexUtils
import java.util.regex.Pattern

object TextHighLight {
    /**
     * @param text     text
     * @param keywords keywords
     * @return highLight string
     */
    fun highlightAll(text: String, keywords: Array<String?>): SpannableStringBuilder {
        // Escapes go into this copy, so the caller's array keeps its raw keywords.
        val ss = arrayOfNulls<String>(keywords.size)
        System.arraycopy(keywords, 0, ss, 0, keywords.size)
        val builder = SpannableStringBuilder(text)
        for (i in ss.indices) {
            if (ss[i] != null) {
                // escape regex special characters in the keyword
                ss[i] = ss[i]!!.toCharArray().fold(initial = "") { acc, c -> acc + if (RegexUtils.isSpecialChar(c.toString())) "\\$c" else c }
            } else {
                continue
            }
            // The (?i) prefix makes each keyword match case-insensitively.
            val p = Pattern.compile("(?i)" + ss[i])
            val m = p.matcher(text)
            // Matching resumes after each hit, so overlapping occurrences are not all marked.
            while (m.find()) {
                // Inclusive start means text typed at the front of a match takes the color; text
                // typed at its end does not.
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#238bfe")), m.start(), m.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    /**
     * @param text       text
     * @param keyword    keyword
     * @return highLight str
     */
    fun highlight(text: String, keyword: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        // The keyword is matched literally, so "." matches only a dot.
        val p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
        val m = p.matcher(text)
        while (m.find()) {
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#238bfe")), m.start(), m.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * @param text    text
     * @param keyword keyword
     * @param color   keyword's color
     * @return highLight str with color
     */
    fun highlightWithColor(text: String, keyword: String, @ColorInt color: Int): SpannableStringBuilder {
        // Unlike highlight, the keyword is a regex (callers pass patterns such as
        // form_title_required_reg or "\\*"), so plain search text must be quoted by the caller.
        val builder = SpannableStringBuilder(text)
        val p = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE)
        val m = p.matcher(text)
        while (m.find()) {
            builder.setSpan(ForegroundColorSpan(color), m.start(), m.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
