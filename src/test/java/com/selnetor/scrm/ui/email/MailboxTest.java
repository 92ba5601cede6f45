/*
 * Checks the Mail tab's list and its per-mail actions against both the server store and the app's
 * local uid table. Two mails are delivered, the inbox is checked on screen and in EmailIdTb, and
 * then the first row's swipe menu marks it read, stars it and deletes it. Each action is confirmed
 * on the server's row and, for read and star, in the local table. Last, the folder popup switches
 * to the Sent folder, which is empty. firstList finds a popup's list, and it is also used by
 * MailFoldersTest.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnetor.scrm.ui.home.HomeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Home ▸ Mail lists the inbox (uids synced into EmailIdTb, mails into EmailTb), switches to
 * another folder, and its swipe menu marks a mail read, stars it and deletes it, on the server and in
 * the local tables.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void listsTheInboxSwitchesFoldersAndActsOnAMail() {
        MailTests.zhangWeiMailsLina("box", () -> {
            MailTests.send("lina.box@163.com", "第一封", "<p>一</p>", "");
            MailTests.send("lina.box@163.com", "第二封", "<p>二</p>", "");
        });

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        // Both delivered mails are in the list before anything is checked.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The screen is laid out so the rows are bound and their texts can be collected.
        MailTests.layout(home);
        List<String> texts = AppTest.texts(home);
        // The folder label shows the count in parentheses; the collected texts become the failure
        // message so a mismatch can be read off.
        assertTrue(texts.toString(), texts.contains("第一封") && texts.contains("第二封") && texts.contains("收件箱(2)"));
        // Both inbox uids are stored in the local table.
        assertEquals(2, EmailIdTb.getInstance().queryUidsByFolder("INBOX").size());

        // swipe menu of the first row: read, star, delete
        long uid = ((EmailAdapter) list.getAdapter()).getItem(0).getMailUid();
        JsonObject second = MailTests.mails("lina.box@163.com", "INBOX").stream()
                .filter(m -> Store.str(m, "uid").equals(String.valueOf(uid))).findFirst().get();
        row(list, 0).findViewById(R.id.email_menu_read).performClick();
        // The wait covers both the server's seen flag of "1" and the local table's read state.
        AppTest.waitFor(() -> "1".equals(Store.str(second, "seen")) && EmailIdTb.getInstance().findByUidInFolder("INBOX", uid).isRead());
        // Each action can change the list, so the screen is laid out again before row 0's menu is
        // used.
        MailTests.layout(home);
        row(list, 0).findViewById(R.id.email_menu_star).performClick();
        // Starring is checked the same way: the server's star flag is "1" and the local entry is
        // starred.
        AppTest.waitFor(() -> "1".equals(Store.str(second, "star")) && EmailIdTb.getInstance().findByUidInFolder("INBOX", uid).isStar());
        MailTests.layout(home);
        row(list, 0).findViewById(R.id.email_menu_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // On the server the deleted mail is moved into Trash.
        assertEquals(1, MailTests.mails("lina.box@163.com", "Trash").size());

        // the folder popup: Sent is empty
        home.findViewById(R.id.tv_email_type).performClick();
        RecyclerView folders = firstList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // The popup list is given at most 1920 px of height so it sizes itself to its rows, which
        // then get holders.
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        folders.layout(0, 0, 1080, 1920);
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View item = folders.findViewHolderForAdapterPosition(i).itemView;
            // A prefix match is used because the folder row carries its count after the name.
            if (((TextView) item.findViewById(R.id.tv_type_name)).getText().toString().startsWith("已发送")) {
                item.findViewById(R.id.ll_item_container).performClick();
            }
        }
        AppTest.waitFor(() -> ((EmailAdapter) list.getAdapter()).getData().isEmpty());
        // The label for Sent shows a count of zero.
        assertTrue(AppTest.texts(home).contains("已发送(0)"));
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView it finds, or null
     * when there is none.
     */
    static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Only positions bound by the last layout have a holder, which is why callers lay the
        // screen out again first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
