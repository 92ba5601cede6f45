/*
 * Binds Note rows with the formatted creation time, the content and a top icon that is red when
 * isTop is nonzero and gray when it is 0. The top icon is clickable and enabled only if
 * setTopEnabled(true) was called before the row was bound.
 */
package com.selnetor.scrm.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Note

class NoteAdapter(data: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_note, data) {

    private var topEnabled = false

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindItem(helper, item as Note)
    }

    fun setTopEnabled(enalbed: Boolean) {
        this.topEnabled = enalbed
    }

    protected fun bindItem(helper: BaseViewHolder, item: Note) {
        // createTime is multiplied by 1000 before formatting, for example 1600000000 becomes
        // 1600000000000.
        helper.setText(R.id.tv_time, TimeUtils.formatDateTime(item.createTime * 1000))
                .setImageResource(R.id.iv_note_top, if (item.isTop != 0) R.drawable.btn_settop_red else R.drawable.btn_settop_gray)
                .setText(R.id.tv_content, item.content)
        helper.getView<ImageView>(R.id.iv_note_top).isClickable = topEnabled
        helper.getView<ImageView>(R.id.iv_note_top).isEnabled = topEnabled
        helper.addOnClickListener(R.id.iv_note_top)
    }
}
