/*
 * Drives the follow-up dynamics screen against a stub server that the class setup seeds with three
 * action rows. These are a call by member 1, a Facebook comment topic by member 1 whose comment
 * already has one reply, and a record by member 2. The first test acts on one row after another
 * and checks both the screen and the stored rows after each step. The steps depend on one another:
 * pinning changes the label that the delete step uses to find its row. The second test opens the
 * salesman filter and checks that choosing 李娜 swaps the list.
 */
package com.selnetor.scrm.ui.bench.dynamic;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.editaction.EditCallThemeActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The team's follow-up dynamics: a salesman's actions as the server lists them; like and
 * reply under a topic, pin, delete, edit a call's subject; the salesman filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactDynamicsTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
        // Times are in seconds, the unit the seeded create_time and ctime fields use, and each row
        // gets a distinct moment in the recent past.
        long now = System.currentTimeMillis() / 1000;
        Store store = AppTest.server().store();
        store.insert("action", action(9301, 1, 2, "电话跟进", now - 100,
                "{\"data\": {\"title\": \"询价\", \"content\": \"\", \"url\": []}}"));
        store.insert("action", action(9302, 1, 3, "Facebook 评论", now - 50,
                "{\"page_type\": 2, \"page_info\": {\"id\": 9302, \"img_list\": [], \"content\": \"新品发布\"},"
                        + " \"action_list\": [{\"id\": 9302, \"content\": \"Nice\", \"media_id\": \"m9302\", \"uid\": \"v0\", \"u_name\": \"Visitor\","
                        + " \"child\": [{\"id\": 9302, \"content\": \"Looks great\", \"media_id\": \"m9302\", \"uid\": \"v1\", \"u_name\": \"Tom\","
                        + " \"u_logo\": \"\", \"to_uid\": \"\", \"to_uname\": \"\", \"tid\": 9302, \"ctime\": " + (now - 40) + "}]}]}"));
        // Member 2's record is hidden in the default list; it is the row the salesman filter must
        // bring up.
        store.insert("action", action(9303, 2, 8, "李娜的记录", now - 10, "{}"));
    }

    /** An action row as the app reads it (numbers where it reads them through Long2StringAdapter). */
    public static JsonObject action(int id, int member, int type, String subject, long time, String extra) {
        // The extra JSON is the base object and the common fields are added after it, so they
        // replace any fields of the same name. Passing "{}" yields a row with only these fields.
        JsonObject a = new JsonParser().parse(extra).getAsJsonObject();
        a.addProperty("action_id", id);
        a.addProperty("company_id", 1);
        a.addProperty("member_id", member);
        a.addProperty("action_type", type);
        a.addProperty("subject", subject);
        a.addProperty("create_time", time);
        return a;
    }

    static JsonArray replies() {
        // Returns the reply list under the first comment of topic 9302, which starts with one
        // entry.
        return AppTest.server().store().row("action", "9302").getAsJsonArray("action_list").get(0).getAsJsonObject().getAsJsonArray("child");
    }

    @Test
    public void likesRepliesPinsEditsAndDeletes() {
        AppTest.logIn();
        ContactDynamicActivity a = Robolectric.buildActivity(ContactDynamicActivity.class).setup().get();
        AppTest.waitFor(() -> row(a, "询价") != null && row(a, "Looks great") != null);
        assertNull(row(a, "李娜的记录"));

        // like the reply, then answer it
        row(a, "Looks great").findViewById(R.id.tv_action_like).performClick();
        // The like is checked in the store: any action_like row from member 1 passes.
        AppTest.waitFor(() -> AppTest.server().store().rows("action_like").stream().anyMatch(l -> "1".equals(Store.str(l, "member_id"))));
        row(a, "Looks great").findViewById(R.id.tv_reply).performClick();
        // Tapping reply opens the reply bar, whose send button is pressed below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_reply).getVisibility());
        ((EditText) a.findViewById(R.id.et_reply)).setText("谢谢关注");
        a.findViewById(R.id.iv_send).performClick();
        // Waits for both sides: the server must hold two replies and the list must show the new
        // text.
        AppTest.waitFor(() -> replies().size() == 2 && row(a, "谢谢关注") != null);
        // The seeded reply sits at index 0, so the one just sent is read at index 1.
        assertEquals("张伟", Store.str(replies().get(1).getAsJsonObject(), "u_name"));

        // pin the topic
        View bottom = row(a, a.getString(R.string.text_top));
        bottom.findViewById(R.id.ll_top_dynamic).performClick();
        AppTest.waitFor(() -> "1".equals(Store.str(AppTest.server().store().row("action", "9302"), "is_top")) && row(a, a.getString(R.string.text_cancel_top)) != null);

        // edit the call's subject
        row(a, "询价").findViewById(R.id.iv_edit_call_message).performClick();
        // Robolectric does not start the edit screen by itself. It is built from the captured
        // intent, and its result is handed back by hand once it finishes.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        EditCallThemeActivity edit = Robolectric.buildActivity(EditCallThemeActivity.class, forResult.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_call_theme)).setText("报价确认");
        edit.findViewById(R.id.btn_commit).performClick();
        // Waiting for the screen to finish means the result code and intent are set before they
        // are read.
        AppTest.waitFor(edit::isFinishing);
        shadowOf(a).receiveResult(forResult.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppTest.waitFor(() -> row(a, "报价确认") != null);
        assertEquals("报价确认", AppTest.server().store().row("action", "9301").getAsJsonObject("data").get("title").getAsString());

        // delete the topic
        row(a, a.getString(R.string.text_cancel_top)).findViewById(R.id.ll_dismiss_dynamic).performClick();
        AppTest.waitFor(() -> row(a, "Looks great") == null);
        // The topic stays in the store with is_del set to "1" rather than being removed.
        assertEquals("1", Store.str(AppTest.server().store().row("action", "9302"), "is_del"));
    }

    @Test
    public void showsTheChosenSalesmansActions() {
        AppTest.logIn();
        ContactDynamicActivity a = Robolectric.buildActivity(ContactDynamicActivity.class).setup().get();
        AppTest.waitFor(() -> row(a, "询价") != null);

        a.findViewById(R.id.ll_third).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView members = popup.getContentView().findViewById(R.id.rv_flow_member);
        AppTest.waitFor(() -> {
            // Nothing lays out the popup's list during the test, so each poll measures it at 480
            // pixels wide and at most 800 high, then lays it out. Children exist only after
            // layout, and more than one child means the members have loaded.
            members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            members.layout(0, 0, 480, members.getMeasuredHeight());
            return members.getChildCount() > 1;
        });
        View lina = null;
        // Keeps the member row whose name is 李娜.
        for (int i = 0; i < members.getChildCount(); i++)
            if ("李娜".equals(((TextView) members.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) lina = members.getChildAt(i);
        lina.performClick();

        // The filter replaces the list: 李娜's record appears and member 1's call is gone.
        AppTest.waitFor(() -> row(a, "李娜的记录") != null && row(a, "询价") == null);
        assertEquals("李娜", ((TextView) a.findViewById(R.id.tv_third)).getText().toString());
        // Choosing a member also closes the popup.
        assertTrue(!popup.isShowing());
    }
}
