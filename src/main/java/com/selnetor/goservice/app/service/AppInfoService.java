/*
 * Declares the ARouter IProvider contract for app-level services. It covers opening the online
 * chat, marking messages read, the unread chat count with change listeners, role checks, the token
 * and base URL, and looking up user names.
 */
package com.selnetor.goservice.app.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selnetor.goservice.app.bean.IMConversationListener;

/**
 * @描述 login main IM 的service
 */
public interface AppInfoService extends IProvider {
    void openOnlineChat(Context context);

    boolean markMsgRead(long msgId);

    int getImChatCount();

    /**
     * Registers a listener for unread-count changes. It pairs with the remove method below.
     */
    void setOnlineServerConversationListener(IMConversationListener listener);

    /**
     * Takes off a listener registered with the method above.
     */
    void reMoveOnlineServerConversationListener(IMConversationListener listeners);

    boolean isService();

    /**
     * 只做个人网盘判断
     *
     * @return 是否是网盘管理员
     */
    boolean isNetDiskManager();

    boolean isImLogin();

    String getToken();

    String getBaseUrl();

    String getUserNameById(long robotId);

    void markMessage(long messageId);



}
