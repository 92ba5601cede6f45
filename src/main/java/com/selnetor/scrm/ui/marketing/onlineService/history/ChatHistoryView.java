/*
 * Screen contract for chat history: it receives one ChatMessageInfo or an error text, and exposes
 * its Android Context.
 */
package com.selnetor.scrm.ui.marketing.onlineService.history;

import android.content.Context;

import com.selnetor.scrm.entity.ChatMessageInfo;
import com.selnetor.scrm.ui.base.LoadingView;

/**
 * 聊天记录
 *
 */

public interface ChatHistoryView extends LoadingView {

    void setInfo(ChatMessageInfo data);

    void showError(String s);

    Context getContext();

}
