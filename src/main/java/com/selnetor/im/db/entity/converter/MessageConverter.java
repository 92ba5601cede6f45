/*
 * Declares the one hook that maps a source object to a Message.
 */
package com.selnetor.im.db.entity.converter;

import com.selnetor.im.db.entity.Message;

public abstract class MessageConverter<From> {

    public abstract Message convertToMessage(From from);
}
