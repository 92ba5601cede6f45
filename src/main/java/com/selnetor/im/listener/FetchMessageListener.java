/*
 * Callback that gets all messages loaded for a session in one list.
 */
package com.selnetor.im.listener;

import com.selnetor.im.db.entity.Message;

import java.util.List;

public interface FetchMessageListener {

    void onMessagesFetched(List<Message> messages);
}
