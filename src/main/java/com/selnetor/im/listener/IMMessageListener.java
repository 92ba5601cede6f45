/*
 * Callback set for message events: saved, received with a revoke flag, status changed, and sent.
 */
package com.selnetor.im.listener;

import com.selnetor.im.db.entity.Message;

public interface IMMessageListener {

    void onMessageSave(Message msg);

    void onMessageReceived(Message msg,boolean revoke);

    void onMessageStatusChanged(Message msg);

    void onMessageSent(Message msg);
}
