/*
 * Tests the message centre reached from Home's notification menu item. Each test inserts rows,
 * opens Home so the messages sync into the local table, and then opens the centre. message builds
 * the store row that the message tests in this package share. pending reads the local count for an
 * app and turns any exception into an AssertionError so it can run inside waitFor lambdas. The
 * finally blocks delete the inserted rows because other tests count the member's messages.
 */
package com.selnetor.scrm.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.service.MessageService;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.user.UserViews;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home's bell opens the message centre, one row per app with its unread count; deleting a row deletes the app's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** An unread app message to the signed-in member (member 1). */
    public static JsonObject message(String id, String appId, String typeId, String text, String content, long sendTime) {
        JsonObject m = new JsonObject();
        m.addProperty("message_id", id);
        m.addProperty("app_id", appId);
        m.addProperty("type_id", typeId);
        m.addProperty("subject", "官网留言");
        m.addProperty("message", text);
        m.addProperty("content", content);
        m.addProperty("status", "0");
        m.addProperty("send_time", String.valueOf(sendTime));
        m.addProperty("_owner", "1");
        return m;
    }

    /**
     * Counts the local table's rows for the app as MessageTb reports them. Exceptions become
     * assertion failures, so callers need no try block.
     */
    static long pending(long appId) {
        try {
            return MessageTb.getInstance().countByAppId(appId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsEachAppsUnreadCountAndDeletesAnApp() {
        Store store = AppTest.server().store();
        AppTest.logIn();
        store.insert("message", message("5701", "14", "1", "王先生询问报价", "", 1700000000L));
        // Adds two app 14 messages sent 600 seconds apart. The later one is the text the row
        // should preview.
        store.insert("message", message("5702", "14", "1", "李女士询问样品", "", 1700000600L));
        try {
            // Home syncs the messages when it opens
            HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
            // Waits until both messages are in the local table before opening the centre.
            AppTest.waitFor(() -> pending(14) == 2);
            shadowOf(home).clickMenuItem(R.id.item_notification);
            MessageActivity centre = AppTest.next(MessageActivity.class);

            RecyclerView list = centre.findViewById(R.id.rv_msg);
            String app = centre.getString(R.string.message_type_index);
            AppTest.waitFor(() -> UserViews.row(list, app) != null);
            View row = UserViews.row(list, app);
            // The row must show the count 2 and the newer message's text.
            assertEquals("2", UserViews.text(row, R.id.tv_msgNum));
            assertEquals("李女士询问样品", UserViews.text(row, R.id.tv_msgContent));

            row.findViewById(R.id.iv_msgDelete).performClick();
            UserViews.confirm();
            // Deleting the app row and confirming must set both server rows to status 2.
            AppTest.waitFor(() -> "2".equals(Store.str(store.row("message", "5701"), "status"))
                    && "2".equals(Store.str(store.row("message", "5702"), "status")));
            // The row then disappears, and app 14's local count falls to 0.
            AppTest.waitFor(() -> UserViews.row(list, app) == null);
            assertEquals(0, pending(14));
        } finally {
            store.delete("message", "5701");
            store.delete("message", "5702");
        }
    }

    @Test
    public void listsTheAppsWhenOneAppsMessagesWereAllDeletedElsewhere() {
        Store store = AppTest.server().store();
        AppTest.logIn();
        store.insert("message", message("5711", "14", "1", "王先生询问报价", "", 1700000000L));
        try {
            HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
            // Waits until the single message has synced locally.
            AppTest.waitFor(() -> pending(14) == 1);
            // deleted on another device: the next sync raises the local status to 2
            store.row("message", "5711").addProperty("status", "2");
            // Starting MessageService runs the next sync.
            AppTest.context().startService(new Intent(AppTest.context(), MessageService.class));
            AppTest.waitFor(() -> pending(14) == 0);
            shadowOf(home).clickMenuItem(R.id.item_notification);
            MessageActivity centre = AppTest.next(MessageActivity.class);

            RecyclerView list = centre.findViewById(R.id.rv_msg);
            // Even with app 14 emptied, the centre must still list the system-message row.
            AppTest.waitFor(() -> UserViews.row(list, centre.getString(R.string.text_systemMsg)) != null);
        } finally {
            store.delete("message", "5711");
        }
    }
}
