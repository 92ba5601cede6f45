/*
 * Shows chat conversations with an unread marker, display name, time and trimmed last message.
 * Names come from a user-info cache that addUserInfos fills. A row shows the raw session id until
 * info for that id has been added.
 */
package com.selnetor.scrm.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.im.db.entity.Conversation
import com.selnetor.im.db.entity.UserInfo
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.marketing.onlineService.chat.emotion.MoonUtil

import java.util.Date

class ConversationAdapter : BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_rv_chat_ing) {


    private val nameMap by lazy { HashMap<String, UserInfo>() }

    override fun convert(holder: BaseViewHolder?, item: Conversation?) {
        bindItem(holder, item)
    }

    /**
     * Entries are merged into the cache, with later values replacing the same keys. Every row is
     * then rebound so the new names appear.
     */
    fun addUserInfos(map: Map<String, UserInfo>) {
        for (entry in map.entries) {
            nameMap[entry.key] = entry.value
        }
        notifyDataSetChanged()
    }

    /**
     * Falls back to the session id itself when there is no entry, or when its nick is null or
     * empty.
     */
    fun getDisplayName(sessionId: String): String {
        var displayName = nameMap[sessionId]?.nick ?: ""
        if (TextUtils.isEmpty(displayName)) {
            return sessionId
        }
        return displayName
    }

    protected fun bindItem(holder: BaseViewHolder?, conversation: Conversation?) {
        holder?.run {
            conversation?.run {
                setVisible(R.id.viewUnread, unreadCount > 0)
                val sessionId: String = this.sessionId
                val displayName = getDisplayName(sessionId)
                setText(R.id.tvNickName, displayName)
                // time is treated as seconds. Multiplying by 1000 gives milliseconds, so 1 becomes
                // 1000 ms after the epoch.
                val timestamp = Date(time * 1000)
                val timeText = TimeUtils.formatDateTime(timestamp)
                // 设置时间
                setText(R.id.tvTime, timeText)

                val tvContent = getView<TextView>(R.id.tvContent)
                var msg = lastMessage
                if (!TextUtils.isEmpty(msg)) {
                    // Trims characters at or below the space code from both ends. A null or empty
                    // message is passed on unchanged, and the text is then handed to MoonUtil
                    // together with the view.
                    msg = msg!!.trim { it <= ' ' }
                }
                tvContent.text = msg
                // 识别表情
                MoonUtil.identifyFaceExpression(mContext, tvContent, msg, 0)
            }
        }
    }
}
