/*
 * Fills each item_rv_chat row from a ChatDetail. The same content is written into both the left
 * and right text views, and the two head views get fixed labels, "Visitor" on the left and
 * "Server" on the right.
 */
package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.contactaction.ChatDetail
import com.selnetor.scrm.widgets.UserHead

class ChatAdapter(data: MutableList<out ChatDetail>) : BaseQuickAdapter<ChatDetail,
        BaseViewHolder>(R.layout.item_rv_chat, data) {
    override fun convert(helper: BaseViewHolder, item: ChatDetail) {
        bindDetail(helper, item)
    }

    protected fun bindDetail(helper: BaseViewHolder, item: ChatDetail) {
        helper.setText(R.id.tv_content, item.content)
            .setText(R.id.tv_content_right, item.content)
        val userHeadLeft = helper.getView<UserHead>(R.id.iv_head)
        val userHeaderRight = helper.getView<UserHead>(R.id.iv_head_right)
        // Both heads get a null first argument and 0L whatever the item holds, so every row shows
        // the same two heads.
        userHeadLeft.setHead(null, "Visitor", 0L)
        userHeaderRight.setHead(null, "Server", 0L)
    }
}
