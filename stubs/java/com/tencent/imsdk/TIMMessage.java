package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Tencent IM SDK (TIM API): a message, a list of elements. Until it is sent it
 * belongs to no conversation (type Invalid, empty peer); sending stamps the sender, the time (in
 * seconds) and the state.
 */
public class TIMMessage {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String msgId;
    private final List<TIMElem> elements = new ArrayList<>();
    private TIMConversation conversation = new TIMConversation(TIMConversationType.Invalid, "");
    private String sender = "";
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    /** False while the receiver has not read it; the sender's own copy is read from the start. */
    boolean read = true;

    public TIMMessage() {
        this(String.valueOf(SEQUENCE.incrementAndGet()));
    }

    private TIMMessage(String msgId) {
        this.msgId = msgId;
    }

    /**
     * @return 0 when added, 1 for a null element
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /**
     * @return seconds since the epoch
     */
    public long timestamp() {
        return timestamp;
    }

    List<TIMElem> elements() {
        return elements;
    }

    void markSent(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.status = TIMMessageStatus.SendSucc;
    }

    void markFailed() {
        this.status = TIMMessageStatus.SendFail;
    }

    /**
     * The receiver's copy: the same id, elements, sender and time, in the receiver's conversation
     * with the sender, unread.
     */
    TIMMessage copyFor(TIMConversation receiverSide) {
        TIMMessage copy = new TIMMessage(msgId);
        copy.elements.addAll(elements);
        copy.conversation = receiverSide;
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.status = status;
        copy.read = false;
        return copy;
    }
}
