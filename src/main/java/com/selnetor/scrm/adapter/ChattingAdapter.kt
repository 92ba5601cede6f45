/*
 * Binds chat Message records into list rows. The overrides tell the generic chat adapter four
 * things: whether a message is the user's own or the robot's, which layout each side uses for its
 * message type, and the time and id of each message. convertMessage then fills each row. It
 * registers click targets and shows a time label only for ids kept in showingTimes, though
 * robot-layout rows always show one. It binds tip, text or image content by type, and for text and
 * image rows sets the fail and sending indicators from the status. Ownership is decided by
 * comparing each sender id with the current user id, which is read once and cached.
 */
package com.selnetor.scrm.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.im.IMFactory
import com.selnetor.im.db.entity.Message
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.marketing.onlineService.chat.emotion.MoonUtil

/*
 * ****************************************************************
 * 文件描述: 消息列表适配器
 * ****************************************************************
 */
class ChattingAdapter(context: Context) : ChatMessageAdapter<Message>(context) {

    /**
     * Fixed sender id that marks robot messages; isFromRobot compares each fromId with it.
     */
    private val robotLazy = lazy {
        "robot"
    }

    /**
     * Read from the IM instance on first use and then kept for the adapter's lifetime, so a later
     * change of current user is not picked up here.
     */
    private val myAccountLazy = lazy {
        IMFactory.getInstance().im.currentUserId
    }

    /**
     * Both sides use these type-to-layout and time rules: types 2010, 2002 and 2003 get the tip,
     * text and image layouts, and any other type gets the side's unknown layout.
     */
    override fun isSelfMessage(data: Message) = data.isMine()

    override fun isRobotMessage(data: Message) = data.isFromRobot()

    override fun getSelfLayoutId(data: Message) = data.getMyLayoutId()

    override fun convert(helper: BaseViewHolder, data: Message) = convertMessage(helper, data)

    override fun getOtherLayoutId(data: Message) = data.getOtherLayoutId()

    override fun getMessageTime(data: Message) = data.getMessageTime()

    override fun getMessageUid(data: Message) = data.getMessageId()

    private fun Message.isMine() = TextUtils.equals(myAccount, fromId)

    /**
     * 判断是否为机器人发出的消息
     */
    private fun Message.isFromRobot() = TextUtils.equals(robot, fromId)

    /**
     * 获取自己的布局id
     *
     * @return rid
     */
    private fun Message.getMyLayoutId() = when (messageType) {
        2010 -> R.layout.item_rv_message_tip
        2002 -> R.layout.item_rv_message_text_me
        2003 -> R.layout.item_rv_message_image_me
        else -> R.layout.item_rv_message_unknown_me
    }

    /**
     * 获取对方的布局id
     *
     * @return rid
     */
    @JvmName("otherLayoutIdOf")
    private fun Message.getOtherLayoutId() = when (messageType) {
        2010 -> R.layout.item_rv_message_tip
        2002 -> R.layout.item_rv_message_text_other
        2003 -> R.layout.item_rv_message_image_other
        else -> R.layout.item_rv_message_unknown_other
    }

    /**
     * 获取消息时间
     *
     * @return time
     */
    @JvmName("messageTimeOf")
    private fun Message.getMessageTime(): Long {
        // A message whose md5 field holds the literal "isFirst" takes its time from
        // visitorEnterTime; every other message uses its own time.
        return if (TextUtils.equals(md5, "isFirst")) {
            visitorEnterTime.toLong()
        } else {
            time
        }
    }

    private fun convertMessage(helper: BaseViewHolder, item: Message) {

        // These register child views with the quick adapter, so taps on the content, the image and
        // the fail icon, and long presses on the content, reach its item-child listeners.
        helper.addOnClickListener(R.id.tv_content)
        helper.addOnClickListener(R.id.iv_content)
        helper.addOnClickListener(R.id.iv_status_fail)
        helper.addOnLongClickListener(R.id.tv_content)

        val timeTextView = helper.getView<TextView>(R.id.tv_time)
        // 判断是否为机器人消息
        if (helper.itemViewType == R.layout.item_rv_message_robot) {
            timeTextView.visibility = View.VISIBLE
            // Robot rows ignore showingTimes and always label the raw time multiplied by 1000,
            // followed by the robot history caption.
            timeTextView.text = "${formatTime(item.time * 1000)} ${context.getString(R.string.robot_chat_history)}"
        } else {
            val messageId = item.messageId
            if (showingTimes.containsKey(messageId)) {
                timeTextView.visibility = View.VISIBLE
                timeTextView.text = showingTimes[messageId]
            } else {
                // The text is cleared as well because rows are recycled, and this view may still
                // hold the time of an earlier message.
                timeTextView.visibility = View.GONE
                timeTextView.text = ""
            }
        }

        val status = item.messageStatus
        val isMine = TextUtils.equals(myAccount, item.fromId)
        // Only text and image messages return true, so tip and unknown types never touch the
        // status indicators.
        if (helper.bindContent(item, isMine)) {
            helper.updateStatus(isMine, status)
        }
    }

    private fun BaseViewHolder.bindContent(item: Message, isMine: Boolean): Boolean {
        when (item.messageType) {
            2010 -> {
                bindTip(item)
                return false
            }
            2002 -> {
                bindText(item)
            }
            2003 -> {
                bindImage(item)
            }
            else -> return false
        }
        return true
    }

    private fun BaseViewHolder.updateStatus(isMine: Boolean, status: Int) {
        // Indicators show only on the user's own messages: status 3003 shows the sending spinner,
        // 3005 shows the fail icon, and every other status hides both.
        if (!isMine) {
            setStatusVisibility(false, false)
            return
        }

        when (status) {
            3003 -> {
                setStatusVisibility(false, true)
            }
            3004, 3007 -> {
                setStatusVisibility(false, false)
            }
            3005 -> {
                setStatusVisibility(true, false)
            }
            3006 -> {
                setStatusVisibility(false, false)
            }
            else -> {
                setStatusVisibility(false, false)
            }
        }
    }

    private fun BaseViewHolder.setStatusVisibility(fail: Boolean, sending: Boolean) {
        setVisible(R.id.iv_status_fail, fail)
        setVisible(R.id.pb_status_sending, sending)
    }

    private fun BaseViewHolder.bindText(item: Message) {
        val textView = getView<TextView>(R.id.tv_content)
        var content = item.text
        if (!TextUtils.isEmpty(content)) {
            // Strips leading and trailing characters at or below a space, so spaces, newlines and
            // control characters go. The trimmed text is shown and also passed on to MoonUtil.
            content = content.trim { it <= ' ' }
        }
        textView.text = content
        MoonUtil.identifyFaceExpression(mContext, textView, content, 0)
    }

    private fun BaseViewHolder.bindTip(item: Message) {
        setText(R.id.tv_tip, item.text)
    }

    private fun BaseViewHolder.bindImage(item: Message) {
        val imageView = getView<ImageView>(R.id.iv_content)
        val width = item.width.toFloat()
        val height = item.height.toFloat()
        // Images with a known width narrower than the minimum or wider than the maximum are scaled
        // to that width, keeping the aspect ratio. With a minimum of 100, a 50 x 80 image becomes
        // 100 x 160. Widths within the bounds keep their own size; an unknown width wraps content.
        val params = if (item.width <= 0) {
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        } else if (item.width < minImageWidth) {
            RelativeLayout.LayoutParams(minImageWidth, (minImageWidth / width * height).toInt())
        } else if (item.width > maxImageWidth) {
            // The height follows the same ratio and is truncated by toInt; with a maximum of 200,
            // a 400 x 300 image becomes 200 x 150.
            RelativeLayout.LayoutParams(maxImageWidth, (maxImageWidth / width * height).toInt())
        } else {
            RelativeLayout.LayoutParams(width.toInt(), height.toInt())
        }

        // Every case, including wrap-content, gets the same dp2 margin on all four sides.
        params.setMargins(dp2, dp2, dp2, dp2)
        imageView.layoutParams = params

        // A local file path wins over the remote URL. When both are empty, an empty string is
        // still handed to the loader.
        val path = when {
            !TextUtils.isEmpty(item.filePath) -> item.filePath
            !TextUtils.isEmpty(item.fileUrl) -> item.fileUrl
            else -> ""
        }
        LoaderManager.getLoader().loadUrl(imageView, path, null)
    }

    /**
     * Both properties delegate to the lazy holders above, so the first read runs the initializer
     * and later reads reuse its value.
     */
    private val robot: String by robotLazy
    private val myAccount: String by myAccountLazy


}
