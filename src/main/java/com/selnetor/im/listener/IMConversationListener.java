/*
 * Callback that receives the unread count whenever the conversation list changes.
 */
package com.selnetor.im.listener;

/**
 * Description : 会话列表刷新监听
 */

public interface IMConversationListener {
    void onConversationChanged(int unReadCount);
}
