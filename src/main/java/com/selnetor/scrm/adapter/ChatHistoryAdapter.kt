/*
 * Binds chat-history rows for ChatMessage items on top of the generic chat adapter base. The base
 * asks this class which messages are robot, self or other, which layout each side uses, and which
 * uid and timestamp key the precomputed time labels. convert then fills the chosen row: the time
 * header first, then image or text content, with a finished footer on the last plain row.
 */
package com.selnetor.scrm.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.ChatMessage
import com.selnetor.scrm.ui.marketing.onlineService.chat.emotion.MoonUtil
import org.joda.time.DateTime

/**
 * 通用聊天信息历史
 */
class ChatHistoryAdapter(context: Context) : ChatMessageAdapter<ChatMessage>(context) {

    override fun convert(helper: BaseViewHolder, item: ChatMessage) {
        bindTimeText(helper, item)
    }

    override fun isSelfMessage(message: ChatMessage): Boolean {
        // A message is self when its imId matches the logged-in SDK identifier or any kefuId is
        // set; getItemType asks isRobotMessage first, so robot rows never reach here.
        return TextUtils.equals(message.imId, GlobalVariables.getInstance().sdkInfo?.identifier ?: "") || message.kefuId.isNotEmpty()
    }

    override fun isRobotMessage(message: ChatMessage): Boolean {
        return TextUtils.isEmpty(message.imId) && TextUtils.isEmpty(message.kefuId)
    }

    override fun getSelfLayoutId(message: ChatMessage): Int {
        // eventType 2 selects the image layout; any other value renders as text.
        return if (message.eventType == 2) {
            R.layout.item_rv_message_image_me
        } else {
            R.layout.item_rv_message_text_me
        }
    }

    override fun getOtherLayoutId(message: ChatMessage): Int {
        return if (message.eventType == 2) {
            R.layout.item_rv_message_image_other
        } else {
            R.layout.item_rv_message_text_other
        }
    }

    override fun getMessageTime(message: ChatMessage): Long {
        // Returns seconds, which the base multiplies by 1000; a visitorEnterTime of 0 falls back
        // to createTime.
        return if (TextUtils.isEmpty(message.visitorEnterTime.toString()) || message.visitorEnterTime == 0L)
            message.createTime else message.visitorEnterTime
    }

    override fun getMessageUid(message: ChatMessage): String {
        return message.uid
    }

    protected fun bindTimeText(helper: BaseViewHolder, item: ChatMessage) {
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        // Robot rows always show their own createTime plus the robot-history note instead of a
        // label from showingTimes.
        if (helper.itemViewType == R.layout.item_rv_message_robot) {
            tvTime.visibility = View.VISIBLE
            tvTime.text = formatTime(item.createTime * 1000) + " " + context.getString(R.string.robot_chat_history)
        } else if (showingTimes.containsKey(item.uid)) {
            tvTime.visibility = View.VISIBLE
            tvTime.text = showingTimes[item.uid]
        } else {
            // Text is cleared as well so a recycled holder cannot carry another row's label.
            tvTime.visibility = View.GONE
            tvTime.text = ""
        }
        bindItemContent(helper, item)
    }

    private fun bindItemContent(holder: BaseViewHolder, message: ChatMessage) {
        when {
            message.eventType == 2 -> bindImageContent(holder, message)
            holder.itemViewType == R.layout.item_rv_message_robot -> bindTextContent(holder, message)
            else -> {
                bindTextContent(holder, message)
                holder.apply {
                    // setGone shows tv_finish only when the flag is true, so just the last data
                    // row gets the footer, e.g. position 9 of 10 messages.
                    val isFinish = adapterPosition == mData.size - 1
                    setGone(R.id.tv_finish, isFinish)
                    if (isFinish) {
                        val time = DateTime(message.createTime * 1000).toString("yyyy-MM-dd HH:mm")
                        setText(R.id.tv_finish, "$time ${mContext.getString(R.string.conversation_finished)}")
                    }
                }

            }
        }
    }

    private fun bindTextContent(holder: BaseViewHolder, message: ChatMessage) {
        val textView = holder.getView<TextView>(R.id.tv_content)
        val content: String? = message.content
        // Drops leading and trailing chars at or below space, so whitespace and control characters
        // go; null content stays null.
        val trim = content?.trim { it <= ' ' }
        textView.text = trim
        MoonUtil.identifyFaceExpression(mContext, textView, trim, 0)
    }

    private fun bindImageContent(holder: BaseViewHolder, message: ChatMessage) {
        val ivContent = holder.getView<ImageView>(R.id.iv_content)
        // Width is fixed at maxImageWidth, height follows the image, and the params are rebuilt on
        // each bind, replacing whatever the layout set.
        val params = RelativeLayout.LayoutParams(maxImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(dp2, dp2, dp2, dp2)
        ivContent.layoutParams = params
        LoaderManager.getLoader().loadUrl(ivContent, message.content, null)

    }

}
