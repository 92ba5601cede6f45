/*
 * Adapts the Tencent IM SDK to IMMessageService for one-to-one (C2C) chats only. The constructor
 * sets the SDK user config and registers this object as the SDK message listener. All SDK messages
 * and conversations are turned into Message and Conversation objects through the two shared
 * converters. Outgoing messages are first reported as SENDING through handleSentMessage, and are
 * later saved or marked failed from the SDK callback. Incoming messages flow from onNewMessages
 * into handleReceivedMessage. reset must be called to unregister the listener.
 */
package com.selnetor.im.tencent;

import android.text.TextUtils;

import com.selnetor.im.IMMessageService;
import com.selnetor.im.db.entity.Conversation;
import com.selnetor.im.db.entity.Message;
import com.selnetor.im.db.entity.Type;
import com.selnetor.im.listener.FetchMessageListener;
import com.selnetor.im.tencent.converter.TIMConversationConverter;
import com.selnetor.im.tencent.converter.TIMMessageConverter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TIMMessageService extends IMMessageService implements TIMMessageListener {
    private TIMMessageConverter messageConverter;
    private TIMConversationConverter conversationConverter;

    public TIMMessageService() {
        // Turns on local storage and recent contacts and turns off read receipts. The later list
        // and history calls read from this SDK state.
        TIMUserConfig config = new TIMUserConfigMsgExt(new TIMUserConfig())
                .enableStorage(true)
                .enableReadReceipt(false)
                .enableRecentContact(true);
        TIMManager.getInstance().setUserConfig(config);
        // From here on, pushed messages arrive in onNewMessages until reset removes this listener.
        TIMManager.getInstance().addMessageListener(this);

        messageConverter = new TIMMessageConverter();
        // The conversation converter gets the same message converter, so conversation previews
        // convert messages the same way the other methods do.
        conversationConverter = new TIMConversationConverter(messageConverter);
    }

    @Override
    public List<Conversation> queryConversations() {
        // Only C2C sessions with at least one local message are kept. Sessions whose last message
        // is the offline marker or comes from "robot" are skipped, and so is any session the
        // converter maps to null.
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        List<Conversation> sessionList = new ArrayList<>(list.size());
        for (TIMConversation conversation : list) {
            if (conversation.getType() != TIMConversationType.C2C)
                continue;
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            // Only the newest message decides the filters. An older "isEnd" or robot message does
            // not hide the session.
            List<TIMMessage> msgs = conversationExt.getLastMsgs(1);
            if (msgs == null || msgs.isEmpty()) {
                continue;
            }
            Message message = messageConverter.toMessage(msgs.get(0));
            // 坐席离线为最后一条消息时，不显示session
            if (TextUtils.equals(message.getMd5(), "isEnd")) {
                continue;
            }
            // 系统消息不显示session
            if (TextUtils.equals("robot", message.getFromId())) {
                continue;
            }
            Conversation session = conversationConverter.toConversation(conversation);
            if (session != null) {
                sessionList.add(session);
            }
        }
        return sessionList;
    }

    @Override
    public int getUnreadCount() {
        // This counts conversations, not messages. It uses the same filters as queryConversations,
        // and each C2C session that passes adds 1. Example: three sessions, one ending with
        // "isEnd", gives 2.
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        // Filters the SDK list in place with the iterator and returns what is left. Unlike
        // queryConversations, it does not run the conversation converter, so a session that
        // converts to null is still counted.
        for (Iterator<TIMConversation> iterator = list.iterator(); iterator.hasNext(); ) {
            TIMConversation conversation = iterator.next();
            if (conversation.getType() != TIMConversationType.C2C) {
                iterator.remove();
                continue;
            }
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            List<TIMMessage> msgs = conversationExt.getLastMsgs(1);
            if (msgs == null || msgs.isEmpty()) {
                iterator.remove();
                continue;
            }
            Message message = messageConverter.toMessage(msgs.get(0));
            // 坐席离线不算入未读消息
            if (TextUtils.equals(message.getMd5(), "isEnd")) {
                iterator.remove();
                continue;
            }
            // 系统消息不算入未读消息
            if (TextUtils.equals("robot", message.getFromId())) {
                iterator.remove();
            }
        }
        return list.size();
    }

    @Override
    public void deleteMessage(Message message) {
        // Asynchronous, so this returns before anything is removed. It scans up to 10000 local
        // messages of the C2C session and removes only the first one whose id equals the message
        // id. If there is no match or an error, nothing happens.
        TIMConversationExt conversationExt = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.C2C, message.getSessionId()));
        conversationExt.getLocalMessage(10000, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                for (TIMMessage timMessage : timMessages) {
                    if (TextUtils.equals(message.getMessageId(), timMessage.getMsgId())) {
                        new TIMMessageExt(timMessage).remove();
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void fetchMessages(String sessionId, final FetchMessageListener listener) {
        TIMConversationExt conversationExt = new TIMConversationExt(
                TIMManager.getInstance().
                        getConversation(TIMConversationType.C2C, sessionId));
        // Loads up to 10000 messages; on error the listener receives an empty list.
        conversationExt.getMessage(10000, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                listener.onMessagesFetched(new ArrayList<Message>());
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // Every SDK message is converted, with no filtering, and the list is sorted oldest
                // first.
                List<Message> list = new ArrayList<>();
                for (TIMMessage msg : timMessages) {
                    list.add(messageConverter.toMessage(msg));
                }
                Collections.sort(list, new Comparator<Message>() {
                    @Override
                    public int compare(Message lhs, Message rhs) {
                        return compareByTime(lhs, rhs);
                    }

                    public int compareByTime(Message lhs, Message rhs) {
                        if (lhs.getTime() == rhs.getTime()) {
                            return 0;
                        }
                        // Gives only the sign of the time difference. For example, lhs 5 and rhs 3
                        // give 1, so 3 sorts before 5, and equal times give 0, so their order is
                        // kept.
                        return (lhs.getTime() - rhs.getTime() > 0) ? 1 : -1;
                    }
                });
                listener.onMessagesFetched(list);
            }
        });
    }

    @Override
    public void setServiceFinished(String sessionId, boolean mute) {
        // With mute set, a custom "isEnd" element with fixed text is sent to the peer, and it is
        // stored through handleSavedMessage only if the send succeeds.
        if (mute) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setDesc("isEnd");
            customElem.setData("Customer service rep is offline".getBytes());

            TIMMessage customMsg = new TIMMessage();
            customMsg.addElement(customElem);
            conversation.sendMessage(customMsg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    handleSavedMessage(messageConverter.toMessage(timMessage));
                }
            });
        }
        // Runs whether or not mute is set, and without waiting for the send callback. The local
        // conversation is deleted and listeners are told at once.
        TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, sessionId);
        notifyConversationChanged();
    }

    @Override
    public void markRead(String sessionId) {
        TIMConversationExt conversationExt =
                new TIMConversationExt(TIMManager.getInstance()
                        .getConversation(TIMConversationType.C2C, sessionId));
        // Listeners are told of the change only when the SDK reports success. Errors are dropped.
        conversationExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                notifyConversationChanged();
            }
        });
    }

    @Override
    public void sendText(String sessionId, String content) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(content);
        TIMMessage timMessage = new TIMMessage();
        timMessage.addElement(textElem);
        sendMessage(conversation, timMessage);
    }

    @Override
    public void sendFile(String sessionId, String filePath) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);
        // The path is always wrapped in an image element, so every file goes out as an image
        // message.
        TIMImageElem imageElem = new TIMImageElem();
        imageElem.setPath(filePath);
        TIMMessage message = new TIMMessage();
        message.addElement(imageElem);
        sendMessage(conversation, message);
    }

    private void sendMessage(TIMConversation conversation, TIMMessage timMessage) {
        // Builds the local copy before sending. It sets peer, C2C type, SENDING status and the
        // login user as sender, because the unsent TIMMessage cannot supply them.
        final Message msg = messageConverter.toMessage(timMessage);
        msg.setSessionId(conversation.getPeer());
        msg.setSessionType(messageConverter.getSessionTypeConverter().convert(TIMConversationType.C2C));
        msg.setMessageStatus(Type.MessageStatus.SENDING);
        msg.setFromId(TIMManager.getInstance().getLoginUser());
        handleSentMessage(msg);
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                // On failure the same object that was reported as sent is set to FAIL, so
                // listeners can match it to the earlier SENDING event.
                msg.setMessageStatus(Type.MessageStatus.FAIL);
                handleStatusChanged(msg);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // On success the SDK's sent message is converted twice: once to be saved and once
                // to report its status.
                handleSavedMessage(messageConverter.toMessage(timMessage));
                handleStatusChanged(messageConverter.toMessage(timMessage));
            }
        });
    }

    @Override
    public void sendMessage(Message message) {
        // Works as a resend. The old local copy is removed asynchronously, then the content is
        // sent again as a new text or image message. Other types are removed but not sent again.
        deleteMessage(message);
        switch (message.getMessageType()) {
            case Type.Message.TEXT:
                sendText(message.getSessionId(), message.getText());
                break;
            case Type.Message.IMAGE:
                sendFile(message.getSessionId(), message.getFilePath());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage timMessage : list) {
            // Messages from non-C2C conversations are dropped before conversion.
            if (timMessage.getConversation().getType() != TIMConversationType.C2C) {
                continue;
            }
            Message message = messageConverter.toMessage(timMessage);
            handleReceivedMessage(message);
        }
        return true;
    }

    @Override
    public void reset() {
        // The base reset runs first, and then the SDK listener added in the constructor is
        // removed.
        super.reset();
        TIMManager.getInstance().removeMessageListener(this);
    }
}
