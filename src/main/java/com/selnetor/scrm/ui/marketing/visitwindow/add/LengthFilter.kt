/*
 * Input filter that caps text by a byte-style count. Characters below 128 count as 1 and all
 * others count as 2. It returns the part of the typed text that still fits. For example, with a
 * limit of 4, existing "ab" and typed "中文": the first character brings the total to 4, and the
 * second brings it to 6. The loop stops with j at 2, and only "中" is kept.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.add

import android.text.InputFilter
import android.text.Spanned

class LengthFilter(private val mMaxLength: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var destCount = 0 //原始内容字节数
        var sourceCount = 0 //输入框内容字节数
        var i = 0
        // Stops scanning once the count passes the limit, so i marks the character that crossed
        // it.
        while (destCount <= mMaxLength && i < dest.length) {
            val c: Char = dest.get(i)
            if (c.toInt() < 128) {
                destCount++
            } else {
                destCount += 2
            }
            i++
        }
        if (destCount > mMaxLength) {
            return dest.subSequence(0, i - 1)
        }
        var j = 0
        while (destCount + sourceCount <= mMaxLength && j < source!!.length) {
            val c: Char = source!!.get(j)
            if (c.toInt() < 128) {
                sourceCount++
            } else {
                sourceCount += 2
            }
            j++
        }
        // Returning the whole source keeps the input unchanged. A shorter subsequence drops the
        // character that pushed the total over the limit.
        return if (destCount + sourceCount > mMaxLength) {
            source!!.subSequence(0, j - 1)
        } else source!!.subSequence(0, j)
    }

}
