package com.selnetor.goservice.app.bean;

/**
 * 用于do 在线客服 未读消息改变
 */
public interface IMConversationListener {
    /**
     * count is the total from getUnreadCount, the same value for every listener.
     */
    void onConversationChanged(int count);
}
