package com.tencent.imsdk.ext.message;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM API): the stored messages and unread count of one of the
 * logged-in user's conversations.
 */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * @return up to {@code count} messages, the newest first
     */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> all = TIMManager.getInstance().messagesWith(conversation.getPeer());
        return new ArrayList<>(all.subList(0, (int) Math.min(count, all.size())));
    }

    /**
     * Reads up to {@code count} messages older than {@code lastMsg} (from the newest when it is
     * null), the newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMManager manager = TIMManager.getInstance();
        if (TextUtils.isEmpty(manager.getLoginUser())) {
            manager.postError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<TIMMessage> all = manager.messagesWith(conversation.getPeer());
        int from = 0;
        if (lastMsg != null) {
            while (from < all.size() && !all.get(from).getMsgId().equals(lastMsg.getMsgId())) {
                from++;
            }
            from++;
        }
        from = Math.min(from, all.size());
        List<TIMMessage> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(count, 0))));
        manager.post(() -> callback.onSuccess(page));
    }

    /**
     * The same as {@link #getMessage}: every message is stored on this side.
     */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        getMessage(count, lastMsg, callback);
    }

    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unreadCount(conversation.getPeer());
    }

    /**
     * Marks the conversation read, up to {@code lastMsg} or entirely when it is null.
     */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callback) {
        TIMManager manager = TIMManager.getInstance();
        if (TextUtils.isEmpty(manager.getLoginUser())) {
            manager.postError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        manager.markRead(conversation.getPeer(), lastMsg);
        manager.post(callback::onSuccess);
    }
}
