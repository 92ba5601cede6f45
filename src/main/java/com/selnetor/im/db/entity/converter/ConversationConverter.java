/*
 * Turns a list of source objects into Conversation objects through the subclass's
 * convertToConversation, dropping any source that converts to null and keeping the input order for
 * the rest.
 */
package com.selnetor.im.db.entity.converter;

import com.selnetor.im.db.entity.Conversation;

import java.util.ArrayList;
import java.util.List;

public abstract class ConversationConverter<From> {

    public List<Conversation> convertToConversations(List<From> fromList) {
        List<Conversation> list = new ArrayList<>();
        for (From from : fromList) {
            Conversation conversation = convertToConversation(from);
            if (conversation != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    public abstract Conversation convertToConversation(From sessionDirect);
}
