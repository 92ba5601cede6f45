/*
 * Supplies stateless helpers for text entry on Android. It offers an InputFilter that caps text by
 * weighted length, where a character below code 128 weighs one and any other weighs two, and a
 * matching weighted count of an EditText's text. It also offers an InputFilter that drops any
 * insertion holding a character from the CJK ideograph, CJK punctuation, halfwidth/fullwidth or
 * general punctuation blocks. The framework calls each filter with the inserted source and the
 * current dest, and what filter returns is inserted in place of source.
 */
package com.selnetor.scrm.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

class InputUtils {
    companion object {
        /**
         * 根据字符实际长度限制输入
         *
         * @param maxLength 字符最长的长度，中文算两个，英文算一个
         */
        fun lengthResult(maxLength: Int): InputFilter = object : InputFilter {
            // Counts the kept part of dest first, then adds source characters one by one and cuts
            // source just before the one that pushes the total past maxLength; the whole source
            // from index 0 is counted, not just start..end. Example: maxLength 5, dest "abc" gives
            // 3, source "中d" reaches 5 then 6, so only "中" is inserted.
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
                var count = 0
                var destIndex = 0
                // Counts dest except the selected range being replaced.
                while (count <= maxLength && destIndex < dest.length) {
                    val c = dest[destIndex++]
                    // destIndex was already advanced, so destIndex - 1 is the index of c;
                    // characters inside the selection being replaced add nothing.
                    if (destIndex - 1 in dstart until dend) continue
                    count += if (c.toInt() >= 128) 2 else 1
                }
                if (count > maxLength) {
                    return dest.subSequence(0, destIndex - 1)
                }

                var sourceIndex = 0
                while (count <= maxLength && sourceIndex < source.length) {
                    val c = source[sourceIndex++]
                    count += if (c.toInt() < 128) 1 else 2
                }

                return source.subSequence(0, if (count > maxLength) sourceIndex - 1 else sourceIndex)
            }
        }

        fun getByteLength(mEditText: EditText): Int {
            val text = mEditText.text.toString()
            var textByteLength = 0
            for (c in text.toCharArray()) {
                if (c.toInt() <= 128) {
                    ++textByteLength
                } else {
                    textByteLength += 2
                }
            }
            return textByteLength
        }

        /**
         * 输入过滤，不可输入中文
         */
        fun getChineseInputFilter(): InputFilter = object : InputFilter {
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
                return if (source != null && containsChinese(source.toString())) {
                    ""
                } else source!!
            }
        }

        fun containsChinese(strName: String): Boolean {
            val ch = strName.toCharArray()
            for (char in ch) {
                if (isChineseChar(char)) {
                    return true
                }
            }
            return false
        }

        private fun isChineseChar(c: Char): Boolean = when (Character.UnicodeBlock.of(c)) {
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
            Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
            Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
            Character.UnicodeBlock.GENERAL_PUNCTUATION -> true
            else -> false
        }
    }
}
