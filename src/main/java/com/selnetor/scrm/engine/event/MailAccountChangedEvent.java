package com.selnetor.scrm.engine.event;

/**
 * No fields; the event type itself is the entire signal.
 */
public class MailAccountChangedEvent {
    // When email account changed
}
