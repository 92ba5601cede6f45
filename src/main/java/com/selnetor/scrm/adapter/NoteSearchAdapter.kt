/*
 * Binds Note search results into the note layout. The time is taken from updateTime when it is
 * set, otherwise from createTime. When a keyword is set, every character of it is highlighted
 * throughout the content. The top icon's enabled state follows setTopEnabled, and both setters
 * affect only rows bound afterwards.
 */
package com.selnetor.scrm.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Note
import com.selnetor.scrm.utils.TextHighLight

class NoteSearchAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_note) {

    private var topEnabled = false
    private var keyword = ""

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindItem(helper, item as Note)
    }

    fun setTopEnabled(enabled: Boolean) {
        this.topEnabled = enabled
    }

    protected fun bindItem(helper: BaseViewHolder, item: Note) {
        // An updateTime of 0 falls back to createTime; whichever is chosen is multiplied by 1000
        // before formatting.
        helper.setText(R.id.tv_time, TimeUtils.formatDateTime(if (item.updateTime == 0L) item.createTime * 1000 else item.updateTime * 1000))
                .setImageResource(R.id.iv_note_top, if (item.isTop != 0) R.drawable.btn_settop_red else R.drawable.btn_settop_gray)
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_content, item.content)
        } else {
            // The keyword is split into one-character strings, so "ab" highlights every a and
            // every b on their own, not just the phrase ab.
            var keywordArr = keyword.toCharArray()
            var words = arrayOfNulls<String>(keywordArr.size)
            var i = 0
            for (c in keywordArr) {
                words[i] = String(charArrayOf(c))
                if (TextUtils.isEmpty(words[i])) {
                    words[i] = ""
                }
                i++
            }
            // Content goes through StringUtil.getNotNullString before highlightAll is applied to
            // it.
            with(StringUtil.getNotNullString(item.content)) {
                helper.setText(R.id.tv_content, TextHighLight.highlightAll(this, words))
            }
        }
        helper.addOnClickListener(R.id.iv_note_top)
        helper.getView<ImageView>(R.id.iv_note_top).isClickable = topEnabled
        helper.getView<ImageView>(R.id.iv_note_top).isEnabled = topEnabled
    }

    fun setKeyword(keyword: String) {
        // Empty input is stored as "", which bindItem treats as no filter and shows the content
        // unhighlighted.
        this.keyword = if (TextUtils.isEmpty(keyword)) "" else keyword
    }

}
