package com.selnetor.im;

import android.text.TextUtils;

import com.selnetor.goservice.app.bean.IMConversationListener;
import com.selnetor.im.db.entity.Conversation;
import com.selnetor.im.db.entity.Message;
import com.selnetor.im.listener.FetchMessageListener;
import com.selnetor.im.listener.IMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards message events to the single attached session's listener and broadcasts the unread
 * count to all conversation listeners.
 */
public abstract class IMMessageService {
    private List<IMConversationListener> conversationListeners = new ArrayList<>();
    private String sessionId;
    private IMMessageListener messageListener;

    protected void notifyConversationChanged() {
        // The count is read once and the same value goes to every listener. A listener must not
        // add or remove listeners inside its callback, because changing the ArrayList during the
        // for-each throws ConcurrentModificationException.
        int count = getUnreadCount();
        for (IMConversationListener listener : conversationListeners) {
            listener.onConversationChanged(count);
        }
    }

    /**
     * Only one session is attached at a time, and a later call replaces the earlier one.
     */
    public void addMessageListener(String sessionId, IMMessageListener listener) {
        this.sessionId = sessionId;
        this.messageListener = listener;
    }

    /**
     * Events of this session reach the attached listener.
     */
    public void setCurrentSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public void removeMessageListener(String sessionId) {
        // A detach for a session that is no longer attached is ignored, so it cannot clear a newer
        // session.
        if (TextUtils.equals(this.sessionId, sessionId)) {
            this.sessionId = null;
            this.messageListener = null;
        }
    }

    public void addConversationListener(IMConversationListener listener) {
        // Duplicates are ignored, as judged by equals.
        if (!conversationListeners.contains(listener))
            conversationListeners.add(listener);
    }

    public void removeConversationListener(IMConversationListener listener) {
        conversationListeners.remove(listener);
    }

    protected void handleReceivedMessage(Message message) {
        // The "isEnd" marker unmutes the conversation before the robot check, so even a robot's
        // end marker unmutes it.
        boolean isEnd = TextUtils.equals(message.getMd5(), "isEnd");
        if (isEnd) {
            setServiceFinished(message.getSessionId(), false);
        }
        //不接受机器人
        if (TextUtils.equals("robot", message.getFromId()))
            return;

        if (TextUtils.equals(this.sessionId, message.getSessionId())) {
            messageListener.onMessageReceived(message, isEnd);
        }
        // Robot messages returned above, so they never change the count.
        notifyConversationChanged();
    }

    protected void handleSentMessage(Message message) {
        if (TextUtils.equals(this.sessionId, message.getSessionId())) {
            messageListener.onMessageSent(message);
        }
        // Sent messages also refresh the unread count. Status and save events below do not.
        notifyConversationChanged();
    }

    protected void handleStatusChanged(Message message) {
        if (TextUtils.equals(this.sessionId, message.getSessionId())) {
            messageListener.onMessageStatusChanged(message);
        }
    }

    protected void handleSavedMessage(Message message) {
        if (TextUtils.equals(this.sessionId, message.getSessionId())) {
            messageListener.onMessageSave(message);
        }
    }

    public void reset() {
        messageListener = null;
        // Drops the session listener and every conversation listener.
        conversationListeners.clear();
    }

    /**
     * 获取会话列表
     *
     * @return 所有会话
     */
    public abstract List<Conversation> queryConversations();

    /**
     * 标记此会话消息已读
     *
     * @param sessionId 会话id
     */
    public abstract void markRead(String sessionId);

    /**
     * 获取历史消息
     *
     * @param fromId   来源ID
     * @param listener 获取结果回调接口
     */
    public abstract void fetchMessages(String fromId, FetchMessageListener listener);

    /**
     * 发送文本消息
     *
     * @param sessionId 会话id
     * @param text      文本
     */
    public abstract void sendText(String sessionId, String text);

    /***
     * 设置会话是否免打扰
     * @param sessionId 会话id
     * @param muted 是否免打扰
     */
    public abstract void setServiceFinished(String sessionId, boolean muted);

    /***
     * 获取未读消息数
     */
    public abstract int getUnreadCount();

    /**
     * 发送图片
     *
     * @param sessionId 会话id
     * @param filePath  本地图片路径
     */
    public abstract void sendFile(String sessionId, String filePath);

    /**
     * 删除本地消息
     */
    public abstract void deleteMessage(Message message);

    /**
     * 消息发送
     *
     * @param message 消息对象
     */
    public abstract void sendMessage(Message message);
}
