/*
 * Builds a stored Conversation summary from an IM SDK conversation by converting its newest
 * message with the shared TIMMessageConverter and copying that message's session, time, text,
 * sender and type. The unread count comes from TIMConversationExt, and the session type comes from
 * the conversation itself, encoded by the message converter's SessionTypeConverter. A conversation
 * with no readable last message yields null.
 */
package com.selnetor.im.tencent.converter;

import com.selnetor.im.db.entity.Conversation;
import com.selnetor.im.db.entity.Message;
import com.selnetor.im.db.entity.converter.ConversationConverter;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * {@link TIMConversation}和{@link Conversation}转换器
 */
public class TIMConversationConverter extends ConversationConverter {

    private TIMMessageConverter messageConverter;

    public TIMConversationConverter(TIMMessageConverter messageConverter) {
        this.messageConverter = messageConverter;
    }

    @Override
    public Conversation convertToConversation(Object data) {
        return toConversation((TIMConversation) data);
    }

    /**
     * {@link TIMConversation}转{@link Conversation}
     */
    public Conversation toConversation(TIMConversation data) {
        TIMConversationExt ext = new TIMConversationExt(data);
        // Only the single newest message is fetched; a null or empty list leaves message null, and
        // the method then returns null.
        List<TIMMessage> timMessages = ext.getLastMsgs(1);
        Message message = null;
        if (timMessages != null && !timMessages.isEmpty()) {
            message = messageConverter.toMessage(timMessages.get(0));
        }
        if (message == null) {
            return null;
        }
        Conversation conversation = new Conversation();
        conversation.setSessionId(message.getSessionId());
        conversation.setTime(message.getTime());
        conversation.setLastMessage(message.getText());
        // The SDK unread count is narrowed to int with a cast.
        conversation.setUnreadCount((int) ext.getUnreadMessageNum());
        conversation.setFromId(message.getFromId());
        // The nick is filled with the sender id, because no display name is read here.
        conversation.setNick(message.getFromId());
        conversation.setLastMessageType(message.getMessageType());
        conversation.setSessionType(messageConverter.getSessionTypeConverter().toCode(data.getType()));
        return conversation;
    }


}
