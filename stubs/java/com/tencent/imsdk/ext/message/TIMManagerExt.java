package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM API): the logged-in user's conversation list.
 */
public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    /**
     * @return a new list, the most recent conversation first; empty when nobody is logged in
     */
    public List<TIMConversation> getConversationList() {
        return TIMManager.getInstance().conversationList();
    }

    /**
     * Deletes the conversation and its messages on this side only.
     *
     * @return false when there was no such conversation
     */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return type == TIMConversationType.C2C && TIMManager.getInstance().deleteConversation(peer);
    }
}
