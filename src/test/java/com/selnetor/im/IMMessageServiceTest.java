/*
 * Before each test, a new TIMFactory is installed as the IMFactory instance and the test logs in
 * as a fresh agent. The test then attaches a conversation listener that collects unread totals and
 * a message listener for session "visitor" that logs each event name with its Message. Visitor
 * messages are injected with TIMManager.deliverMessage, and the main looper is idled so that
 * posted callbacks run before the assertions. The tests check three things: how custom elements
 * map to Message fields, which sessions count as unread, and the status flow of sent text, both
 * logged in and logged out.
 */
package com.selnetor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnetor.im.db.entity.Conversation;
import com.selnetor.im.db.entity.Message;
import com.selnetor.im.db.entity.Type;
import com.selnetor.im.listener.IMLoginListener;
import com.selnetor.im.listener.IMMessageListener;
import com.selnetor.im.tencent.TIMFactory;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM package's rules, through TIMFactory and the in-process IM service: how visitor messages
 * convert, which sessions count as unread, and how sent messages and their status reach the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageServiceTest {
    /**
     * record appends to events and messages together, so messages.get(i) belongs to events.get(i).
     * The login entry goes only to events and is cleared after the check.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Each unread total the conversation listener reports, in order.
     */
    private final List<Integer> counts = new ArrayList<>();
    private IMMessageService service;
    /** The in-process IM service lives as long as the JVM, so each test signs in as a new agent. */
    private final String agent = "agent-" + System.nanoTime();

    @Before
    public void logIn() {
        IMFactory.setInstance(new TIMFactory(RuntimeEnvironment.getApplication(), 1400108531));
        IMFactory.getInstance().getIm().login(new IMLoginListener() {
            @Override
            public void onSuccess(Object data) {
                events.add("login");
            }

            @Override
            public void onFailure(Throwable t) {
                events.add("login failed " + t.getMessage());
            }
        }, agent, "sig-from-server");
        // Lets the login callback run on the main looper. The check then demands exactly one
        // "login" and no failure entry.
        idle();
        assertEquals("[login]", events.toString());
        // Cleared so that later assertions see only message events.
        events.clear();
        service = IMFactory.getInstance().getMessageService();
        service.addConversationListener(counts::add);
        // Attached for "visitor" only. The test shows that messages to other sessions reach no
        // message listener.
        service.addMessageListener("visitor", new IMMessageListener() {
            @Override
            public void onMessageSave(Message msg) {
                record("save", msg);
            }

            @Override
            public void onMessageReceived(Message msg, boolean end) {
                // The end flag marks the message that tells the chat the visitor left.
                record(end ? "end" : "received", msg);
            }

            @Override
            public void onMessageStatusChanged(Message msg) {
                record("status", msg);
            }

            @Override
            public void onMessageSent(Message msg) {
                record("sent", msg);
            }
        });
    }

    @Test
    public void visitorMessagesConvertAndCountBySession() {
        // As the assertions show, a custom element's desc becomes the md5 field, its data becomes
        // the text and its ext becomes the visitor enter time.
        visitorSends("visitor", custom("isFirst", "您好", "1700000000"));
        visitorSends("robot-peer", custom("robot", "自动回复", ""));
        visitorSends("other", text("在吗"));
        idle();

        // Only the attached session reaches the chat; the robot's message reaches no one.
        assertEquals("[received]", events.toString());
        // The only entry recorded so far, the visitor's received message.
        Message first = messages.get(0);
        assertEquals(Type.Message.TEXT, first.getMessageType());
        assertEquals("isFirst", first.getMd5());
        assertEquals("您好", first.getText());
        assertEquals("1700000000", first.getVisitorEnterTime());
        assertEquals("visitor", first.getSessionId());
        assertEquals(Type.Session.P2P, first.getSessionType());

        // A session whose last message is the robot's is neither listed nor counted.
        assertEquals(2, service.getUnreadCount());
        // Only "visitor" and "other" are listed. "robot-peer" is left out because its last message
        // is the robot's.
        List<Conversation> conversations = service.queryConversations();
        assertEquals(2, conversations.size());
        assertEquals(1, conversations.get(0).getUnreadCount());
        // The listener fired twice, and each time it reported a total of 2.
        assertEquals("[2, 2]", counts.toString());

        // Only "visitor" drops to zero. "other" keeps its one unread message.
        service.markRead("visitor");
        idle();
        for (Conversation conversation : service.queryConversations()) {
            assertEquals(conversation.getSessionId().equals("visitor") ? 0 : 1, conversation.getUnreadCount());
        }

        // The visitor leaving ends the chat and drops the session.
        visitorSends("visitor", custom("isEnd", "访客已离开", ""));
        idle();
        assertEquals("[received, end]", events.toString());
        // The total falls from 2 to 1: once "visitor" is dropped, only "other"'s message remains.
        assertEquals(1, service.getUnreadCount());
    }

    @Test
    public void sentTextIsShownSendingThenSavedWithItsNewStatus() {
        // "sent" is reported synchronously, before any idle. The message is in SENDING status and
        // comes from the logged-in agent.
        service.sendText("visitor", "你好，有什么可以帮您？");
        assertEquals("[sent]", events.toString());
        Message sent = messages.get(0);
        assertEquals(Type.MessageStatus.SENDING, sent.getMessageStatus());
        assertEquals(agent, sent.getFromId());

        idle();
        assertEquals("[sent, save, status]", events.toString());
        Message updated = messages.get(2);
        // The status update is a new object for the same message, so the chat finds its row.
        assertEquals(sent, updated);
        assertEquals(Type.MessageStatus.SUCCESS, updated.getMessageStatus());
        assertEquals("你好，有什么可以帮您？", updated.getText());
        // The agent's own sent message leaves the conversation with no unread count.
        assertEquals("visitor", service.queryConversations().get(0).getSessionId());
        assertEquals(0, service.queryConversations().get(0).getUnreadCount());
    }

    @Test
    public void sendingWhenLoggedOutFails() {
        IMFactory.getInstance().getIm().logout();
        assertFalse(IMFactory.getInstance().getIm().isLoggedIn());
        service.sendText("visitor", "hello");
        idle();
        // When sending fails there is no "save" step. The status event reuses the very object
        // first reported (checked with ==), now in FAIL status.
        assertEquals("[sent, status]", events.toString());
        assertEquals(Type.MessageStatus.FAIL, messages.get(1).getMessageStatus());
        assertTrue(messages.get(0) == messages.get(1));
    }

    private void record(String event, Message msg) {
        events.add(event);
        messages.add(msg);
    }

    private void visitorSends(String visitor, TIMMessage message) {
        // The assert stops the test at once if the delivery is refused, rather than letting it
        // fail later on the counts.
        assertTrue(TIMManager.getInstance().deliverMessage(visitor, agent, message));
    }

    private static TIMMessage custom(String desc, String data, String ext) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(desc);
        elem.setData(data.getBytes());
        // getBytes() uses the platform's default charset. An empty string gives zero bytes.
        elem.setExt(ext.getBytes());
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    private static TIMMessage text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    /**
     * Runs only the tasks already queued on the main looper. Work queued after this call waits for
     * the next idle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
