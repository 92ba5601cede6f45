/*
 * Passes fetched chat messages on to a chat presenter that is held only weakly. Once that
 * presenter has been collected, the messages are simply dropped.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat

import com.selnetor.im.db.entity.Message
import com.selnetor.im.listener.FetchMessageListener
import java.lang.ref.WeakReference

/**
 * 获取消息的回调，弱引用持有 presenter
 */
class FetchMessageCallback constructor(presenter: ChatPresenter) : FetchMessageListener {
    private val presenterRef = WeakReference<ChatPresenter>(presenter)

    override fun onMessagesFetched(messages: MutableList<Message>?) {
        // A null message list is passed through unchanged.
        presenterRef.get()?.showMessages(messages)
    }
}
