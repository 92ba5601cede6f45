/*
 * Displays a chat transcript passed in through the launching Intent. initVariables copies the
 * ChatDetail list from the "chatData" WebChatData extra into chatDetails, and initViews hands that
 * same list to a ChatAdapter on rv_chat inside the ns_chat scroll view. No presenter is created
 * and loadData does nothing, so the rows come only from the intent.
 */
package com.selnetor.scrm.ui.sell.detail.behavior

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ChatAdapter
import com.selnetor.scrm.entity.contactaction.ChatDetail
import com.selnetor.scrm.entity.contactaction.WebChatData
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : CrmBaseActivity<BasePresenter<*>>() {

    companion object

    private lateinit var mChatAdapter: ChatAdapter
    private val chatDetails = ArrayList<ChatDetail>()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initContentView(): Int = R.layout.activity_chat

    override fun initVariables() {
        val intent = intent
        if (intent != null) {
            // The extra must be a WebChatData; if it is missing, this cast to a non-null type
            // throws.
            val serializableExtra = intent.getSerializableExtra("chatData") as WebChatData
            chatDetails.addAll(serializableExtra.chatDetails)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationOnClickListener { onBackPressed() }

        include5.requestFocus()
        include5.requestFocusFromTouch()

        tv_machine_time.text = "2018-04-13 08:12 机器人聊天记录"
        tv_machine_content.text = "您好，请问有什么可以帮助你的吗？"
        tv_machine_hint.text = "以上为机器人聊天记录"

        tv_enter_time.text = "2018-04-13 08:12 访客进入"
        tv_exit_time.text = "2018-04-13 08:12 通话结束"

        val recyclerView = rv_chat
        recyclerView.layoutManager = LinearLayoutManager(this)
        // With nested scrolling off, rv_chat scrolls together with the enclosing ns_chat instead
        // of on its own.
        recyclerView.isNestedScrollingEnabled = false
        mChatAdapter = ChatAdapter(chatDetails)
        recyclerView.adapter = mChatAdapter
        mChatAdapter.bindToRecyclerView(rv_chat)

        // Resets the outer scroll view to the top once the views are filled.
        ns_chat.scrollTo(0, 0)
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

}
