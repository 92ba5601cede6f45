/*
 * Drives the website-inquiry flow end to end against the shared server store. Two leave_message
 * rows with different followers are seeded, and Home's to-do row opens the list. The follower
 * filter should leave only one row, which is then opened and deleted. The test checks both the
 * store and the list. Each step after a click waits on a condition, because the screens fill from
 * server replies. The finally block removes both seeded rows so later tests in the JVM don't see
 * them.
 */
package com.selnetor.scrm.ui.sell.leavenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.sell.leavenote.detail.LeaveNoteDetailActivity;
import com.selnetor.scrm.ui.sell.leavenote.list.LeaveNoteActivity;
import com.selnetor.scrm.ui.user.UserViews;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's Workbench to-do "leave messages" opens the website inquiries; filtered by
 * follower, one opens with its text and is deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveNoteTest {
    @BeforeClass
    public static void server() {
        // Started once for the class. The store it holds is used by every test in the JVM, which
        // is why each test cleans up its own rows.
        AppTest.startServer();
    }

    static JsonObject inquiry(String id, String name, String text, String follower) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("company_id", "1");
        n.addProperty("contact_name", name);
        n.addProperty("contact_email", "buyer" + id + "@example.com");
        n.addProperty("message_content", text);
        n.addProperty("follow_member_id", follower);
        n.addProperty("deal_status", "2");
        // create_time is in seconds and set one hour before now. For example, 1,700,000,000,000 ms
        // becomes 1,700,000,000 s, and minus 3600 gives 1,699,996,400.
        n.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000 - 3600));
        return n;
    }

    @Test
    public void filtersByFollowerOpensAndDeletesAnInquiry() {
        Store store = AppTest.server().store();
        AppTest.logIn();
        // Seeded after logIn and before Home starts, so the list's first load contains both rows.
        // 6001 is followed by member 2 and 6002 by member 3.
        store.insert("leave_message", inquiry("6001", "赵先生", "想订一批阀门", "2"));
        store.insert("leave_message", inquiry("6002", "钱女士", "请寄样品目录", "3"));
        try {
            HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
            RecyclerView todos = home.findViewById(R.id.rvTodo);
            String leaveNotes = home.getString(R.string.workbench_menu_msg);
            // The to-do row is matched by its label, so the label is read from the same string
            // resource the app shows. Waiting first avoids clicking before the workbench has
            // filled.
            AppTest.waitFor(() -> UserViews.row(todos, leaveNotes) != null);
            UserViews.row(todos, leaveNotes).performClick();
            LeaveNoteActivity notes = AppTest.next(LeaveNoteActivity.class);

            RecyclerView list = notes.findViewById(R.id.rv_leavenote_list);
            // Both inquiries must be present before filtering; otherwise the later disappearance
            // of 6002 would prove nothing.
            AppTest.waitFor(() -> UserViews.row(list, "想订一批阀门") != null && UserViews.row(list, "请寄样品目录") != null);

            // the drawer: follower 李娜 (member 2), confirm
            ViewGroup followers = notes.findViewById(R.id.rv_leavenote_salesman);
            AppTest.waitFor(() -> UserViews.row(followers, "李娜") != null);
            UserViews.row(followers, "李娜").performClick();
            // The drawer's choice is applied through its confirm button, not by the row click
            // alone.
            notes.findViewById(R.id.tv_apply_confirm).performClick();
            // Member 2 follows only 6001, so after filtering, 6002's text must be gone while
            // 6001's remains.
            AppTest.waitFor(() -> UserViews.row(list, "请寄样品目录") == null && UserViews.row(list, "想订一批阀门") != null);

            // The click goes to the row's rl_leavenote child, the view that opens the detail,
            // rather than to the row itself.
            UserViews.row(list, "想订一批阀门").findViewById(R.id.rl_leavenote).performClick();
            LeaveNoteDetailActivity detail = AppTest.next(LeaveNoteDetailActivity.class);
            AppTest.waitFor(() -> AppTest.texts(detail).contains("想订一批阀门"));
            assertEquals("赵先生", UserViews.text(detail.getWindow().getDecorView(), R.id.tv_contactman));
            detail.findViewById(R.id.ll_note_del).performClick();
            // The delete asks for confirmation, and UserViews.confirm accepts that dialog.
            UserViews.confirm();
            // The store checks come only after the detail screen finishes, so the delete request
            // has been handled by then.
            AppTest.waitFor(detail::isFinishing);
            // Only the opened inquiry is gone; 6002 must still exist, showing the delete touched a
            // single id.
            assertNull(store.row("leave_message", "6001"));
            assertNotNull(store.row("leave_message", "6002"));
            // Back on the list, the deleted inquiry's row must disappear as well.
            AppTest.waitFor(() -> UserViews.row(list, "想订一批阀门") == null);
        } finally {
            // Runs even when an assertion fails; on success, 6001 has already been removed by the
            // app.
            store.delete("leave_message", "6001");
            store.delete("leave_message", "6002");
        }
    }
}
