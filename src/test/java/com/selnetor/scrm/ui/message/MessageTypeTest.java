/*
 * Tests MsgTypeActivity, the list of one app's messages. The first test reaches it from the
 * message centre over server-seeded rows. It follows a message whose content carries a
 * leave_message_id into the inquiry detail, checks the server marks that message read, and checks
 * that deleting the other sets its status to 2. The other two tests open the list directly with
 * open() over rows saved only to the local MessageTb. One checks that two quick taps mark both
 * messages read; the other checks that a message without keywords leaves the list open. status
 * reads a message's local status for polling.
 */
package com.selnetor.scrm.ui.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.message.detail.MsgTypeActivity;
import com.selnetor.scrm.ui.sell.leavenote.detail.LeaveNoteDetailActivity;
import com.selnetor.scrm.ui.user.UserViews;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An app's messages (from the message centre's row); a message read opens its source (a
 * website inquiry) and is marked read on the server; a swiped-away message is deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void opensTheInquiryMarksItReadAndDeletesTheOther() {
        Store store = AppTest.server().store();
        AppTest.logIn();
        JsonObject note = new JsonObject();
        note.addProperty("id", "5801");
        note.addProperty("company_id", "1");
        note.addProperty("contact_name", "陈先生");
        note.addProperty("message_content", "请报五金件的价格");
        // The inquiry is followed by member 2.
        note.addProperty("follow_member_id", "2");
        note.addProperty("deal_status", "2");
        note.addProperty("create_time", "1700000000");
        store.insert("leave_message", note);
        // This message's content names the inquiry by leave_message_id, which is how tapping the
        // message reaches this inquiry.
        store.insert("message", MessageCentreTest.message("5801", "14", "1", "陈先生的留言", "{\"leave_message_id\":\"5801\"}", 1700000000L));
        // This message has empty content and is the one deleted later.
        store.insert("message", MessageCentreTest.message("5802", "14", "1", "周女士的留言", "", 1700000600L));
        try {
            MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
            ((SmartRefreshLayout) centre.findViewById(R.id.smartRefreshLayout)).autoRefresh();
            RecyclerView apps = centre.findViewById(R.id.rv_msg);
            String app = centre.getString(R.string.message_type_index);
            AppTest.waitFor(() -> UserViews.row(apps, app) != null);
            // Tapping the app row's content opens that app's message list.
            UserViews.row(apps, app).findViewById(R.id.ll_msg_content).performClick();
            MsgTypeActivity messages = AppTest.next(MsgTypeActivity.class);

            RecyclerView list = messages.findViewById(R.id.rv_msgType);
            AppTest.waitFor(() -> UserViews.row(list, "陈先生的留言") != null);
            // The title must include the message count, 2.
            assertTrue(messages.getTitle().toString().contains("2"));
            UserViews.row(list, "陈先生的留言").findViewById(R.id.ll_msg_content).performClick();
            // Tapping the inquiry message sets its server status to 1 and opens the inquiry
            // detail, which must show the inquiry text.
            AppTest.waitFor(() -> "1".equals(Store.str(store.row("message", "5801"), "status")));
            LeaveNoteDetailActivity inquiry = AppTest.next(LeaveNoteDetailActivity.class);
            AppTest.waitFor(() -> AppTest.texts(inquiry).contains("请报五金件的价格"));

            View other = UserViews.row(list, "周女士的留言");
            other.findViewById(R.id.tv_msg_delete).performClick();
            UserViews.confirm();
            // Delete plus confirm must set the server status to 2 and then remove the row.
            AppTest.waitFor(() -> "2".equals(Store.str(store.row("message", "5802"), "status")));
            AppTest.waitFor(() -> UserViews.row(list, "周女士的留言") == null);
        } finally {
            store.delete("message", "5801");
            store.delete("message", "5802");
            store.delete("leave_message", "5801");
        }
    }

    @Test
    public void twoQuickTapsMarkBothMessagesRead() throws Exception {
        AppTest.logIn();
        // Saves the messages unread straight into the local table, so the list shows them without
        // a server sync.
        MessageTb.getInstance().save(new MsgEntity(5811L, 14L, 1, "官网留言", "吴先生的留言", "", 0, 1700000000L));
        MessageTb.getInstance().save(new MsgEntity(5812L, 14L, 1, "官网留言", "郑女士的留言", "", 0, 1700000600L));
        RecyclerView list = open(14L).findViewById(R.id.rv_msgType);
        AppTest.waitFor(() -> UserViews.row(list, "吴先生的留言") != null && UserViews.row(list, "郑女士的留言") != null);

        // the second tap comes before the server has answered the first
        UserViews.row(list, "吴先生的留言").findViewById(R.id.ll_msg_content).performClick();
        UserViews.row(list, "郑女士的留言").findViewById(R.id.ll_msg_content).performClick();
        // Both local statuses must reach 1, which shows that the second tap's read was kept while
        // the first was still in flight.
        AppTest.waitFor(() -> status(5811L) == 1 && status(5812L) == 1);
    }

    @Test
    public void aGlobalSearchMessageWithoutKeywordsKeepsTheList() throws Exception {
        AppTest.logIn();
        // This is an app 19 message whose content has a type and a kind but no keyword field.
        MessageTb.getInstance().save(new MsgEntity(5821L, 19L, 1, "全球商机", "新的商机提醒", "{\"type\":\"2\",\"kind\":1}", 0, 1700000000L));
        MsgTypeActivity messages = open(19L);
        RecyclerView list = messages.findViewById(R.id.rv_msgType);
        AppTest.waitFor(() -> UserViews.row(list, "新的商机提醒") != null);

        UserViews.row(list, "新的商机提醒").findViewById(R.id.ll_msg_content).performClick();
        // Runs the queued work and then checks that the tap did not close the list.
        AppTest.idle();
        assertFalse(messages.isFinishing());
    }

    /**
     * Starts the list directly, with the app id and a display name as extras.
     */
    private static MsgTypeActivity open(long appId) {
        return AppTest.start(new Intent(AppTest.context(), MsgTypeActivity.class)
                .putExtra(MsgTypeActivity.APP_ID, appId).putExtra(MsgTypeActivity.MSG_NAME, "消息"));
    }

    /**
     * Reads the local status. If getByMessageId finds no row, the null access happens inside the
     * try and surfaces as an AssertionError.
     */
    private static int status(long messageId) {
        try {
            return MessageTb.getInstance().getByMessageId(messageId).getStatus();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
