package com.selnetor.common.onlineservice

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnetor.common.R
import com.selnetor.goservice.app.bean.IMConversationListener
import com.selnetor.goservice.app.service.AppInfoService

/**
 * description：IM聊天入口浮动按钮
 */
@SuppressLint("ViewConstructor")
class ChattingFloatButton(context: Context, var mService: AppInfoService) :
    DragView(
        context,
        R.layout.layout_float_chatting_button,
        context.resources.getDimensionPixelSize(R.dimen.dp_56),
        context.resources.getDimensionPixelSize(R.dimen.dp_56)
    ), IMConversationListener {


    init {
        mService.setOnlineServerConversationListener(this)
        setChattingCount(mService.imChatCount)
    }


    fun detach(parent: ViewGroup) {
        mService.reMoveOnlineServerConversationListener(this)
        parent.removeView(this)
    }

    override val defaultRightAndBottom: IntArray
        get() = intArrayOf(
            resources.getDimensionPixelSize(R.dimen.dp_16),
            resources.getDimensionPixelSize(R.dimen.dp_140)
        )

    /**
     * 显示chatting数目
     */
    private fun setChattingCount(count: Int) {
        if (count > 0) {
            findViewById<TextView>(R.id.tvUnreadCount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvUnreadCount).text = count.toString()
        } else {
            findViewById<TextView>(R.id.tvUnreadCount).visibility = View.GONE
        }
    }


    override fun onConversationChanged(count: Int) {
        setChattingCount(count)
    }


}
