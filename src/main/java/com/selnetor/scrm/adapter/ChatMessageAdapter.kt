/*
 * Base adapter for chat lists: it picks each row's layout from subclass callbacks, drops messages
 * whose uid was already seen, and precomputes which rows show a time header. setNewData and
 * addData both dedupe by uid and pass non-robot messages, in arrival order, to recordShowingTime,
 * which fills showingTimes for subclasses to read while binding. The dedupe set, showingTimes and
 * lastMessageTime are reset only by setNewData.
 */
package com.selnetor.scrm.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.selnetor.scrm.R
import java.util.Calendar
import kotlin.math.absoluteValue

/**
 * 功能描述: 聊天信息适配器的基类 
 */
abstract class ChatMessageAdapter<Message> constructor(val context: Context) : BaseQuickAdapter<Message, BaseViewHolder>(null) {
    protected val dp2: Int by lazy {
        mContext.resources.getDimensionPixelSize(R.dimen.dp_2)
    }
    protected val minImageWidth: Int by lazy {
        40 * dp2
    }
    protected val maxImageWidth: Int by lazy {
        80 * dp2
    }
    protected val showingTimes: HashMap<String, String> by lazy {
        hashMapOf<String, String>()
    }
    /**
     * Millisecond time of the last message that received a label, not of the last message added.
     */
    private var lastMessageTime: Long = 0
    private val messageIds: HashSet<String> by lazy {
        HashSet<String>()
    }

    init {
        multiTypeDelegate = object : MultiTypeDelegate<Message>() {
            // Robot is checked before self, and the returned layout id doubles as the view type.
            override fun getItemType(message: Message): Int {
                if (isRobotMessage(message)) {
                    return R.layout.item_rv_message_robot
                }
                if (isSelfMessage(message)) {
                    return getSelfLayoutId(message)
                }
                return getOtherLayoutId(message)
            }
        }
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_robot, R.layout.item_rv_message_robot)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_text_me, R.layout.item_rv_message_text_me)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_image_me, R.layout.item_rv_message_image_me)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_unknown_me, R.layout.item_rv_message_unknown_me)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_text_other, R.layout.item_rv_message_text_other)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_image_other, R.layout.item_rv_message_image_other)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_unknown_other, R.layout.item_rv_message_unknown_other)
        multiTypeDelegate.registerItemType(R.layout.item_rv_message_tip, R.layout.item_rv_message_tip)
    }


    override fun setNewData(data: MutableList<Message>?) {
        // -1 ms lands on a day before any real message, so the first message normally starts a new
        // day and gets a label.
        lastMessageTime = -1
        showingTimes.clear()
        messageIds.clear()
        val showingMessages = arrayListOf<Message>()
        data?.forEach {
            // The first copy of a uid wins and later duplicates are left out of the list handed to
            // the superclass; a null list yields an empty one.
            if (messageIds.add(getMessageUid(it))) {
                showingMessages.add(it)
                if (!isRobotMessage(it)) {
                    recordShowingTime(it)
                }
            }
        }
        super.setNewData(showingMessages)
    }

    override fun addData(message: Message) {
        // Duplicates are ignored silently; the label is recorded before super.addData so it exists
        // when the new row binds.
        if (messageIds.add(getMessageUid(message))) {
            if (!isRobotMessage(message)) {
                recordShowingTime(message)
            }
            super.addData(message)
        }
    }

    private fun recordShowingTime(message: Message) {
        getMessageTime(message).let {
            val millis = it * 1000
            // Example: with the last label at 10:00, a message at 10:04 gets none and leaves
            // lastMessageTime alone, so one at 10:06 is 6 minutes past 10:00 and is labeled.
            if (isSameDay(lastMessageTime, millis)) {
                if (isGapOverFiveMinutes(lastMessageTime, millis)) {
                    lastMessageTime = millis
                    showingTimes[getMessageUid(message)] = formatTime(millis) + getVisitorJoinHint()
                }
            } else {
                lastMessageTime = millis
                showingTimes[getMessageUid(message)] = formatTime(millis) + getVisitorJoinHint()
            }
        }
    }

    private fun getVisitorJoinHint(): String {
        // Called before the label is stored, so only the first label since the last reset carries
        // the visitor-joined note.
        return if (showingTimes.isEmpty()) {
            " " + context.getString(R.string.visitor_join_chat)
        } else {
            ""
        }
    }

    private fun isSameDay(millis1: Long, millis2: Long): Boolean {
        val cal1 = Calendar.getInstance().apply {
            timeInMillis = millis1
        }
        val cal2 = Calendar.getInstance().apply {
            timeInMillis = millis2
        }
        val sameYear: Boolean = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
        val sameDayOfYear: Boolean = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        return sameYear && sameDayOfYear
    }

    private fun isGapOverFiveMinutes(millis1: Long, millis2: Long): Boolean = (millis1 - millis2).absoluteValue > 300000

    private fun isToday(millis: Long) = isSameDay(System.currentTimeMillis(), millis)

    /**
     * A lenient Calendar rolls day 0 back, so on March 1 this checks the last day of February.
     */
    private fun isYesterday(millis: Long) = isSameDay(Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, get(Calendar.DAY_OF_MONTH) - 1)
    }.timeInMillis, millis)

    private fun isWithinLastWeek(millis: Long): Boolean {
        // The start is midnight six days ago; today and yesterday are matched earlier in
        // formatTime, so this covers two to six days back.
        val week = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -6)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        return millis >= week.timeInMillis
    }

    protected fun formatTime(millis: Long): String {
        if (millis <= 0) {
            return ""
        }
        // %tR prints 24-hour HH:MM, e.g. a message at 9:05 today reads 今天09:05; %tA and %tF give
        // the weekday name and the yyyy-MM-dd date.
        if (isToday(millis)) {
            return String.format("今天%tR", millis)
        }
        if (isYesterday(millis)) {
            return String.format("昨天%tR", millis)
        }
        if (isWithinLastWeek(millis)) {
            return String.format("%tA · %tR", millis, millis)
        }
        return String.format("%tF %tR", millis, millis)
    }

    /**
     * Seconds since the epoch; recordShowingTime multiplies by 1000.
     */
    abstract fun getMessageTime(message: Message): Long

    abstract fun getMessageUid(message: Message): String

    abstract fun isRobotMessage(message: Message): Boolean

    abstract fun isSelfMessage(message: Message): Boolean

    abstract fun getSelfLayoutId(message: Message): Int

    abstract fun getOtherLayoutId(message: Message): Int


}
