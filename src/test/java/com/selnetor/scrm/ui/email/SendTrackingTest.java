/*
 * Checks open tracking end to end. One account sends a mail, and the recipient fetches its detail
 * through the mail API. The sender then opens the mail from Sent and must see the opened status
 * and a status log with exactly one row. The Mail tab is opened before the browse screen so that
 * the folder list is loaded.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity;
import com.selnetor.scrm.ui.email.ui.status.EmailStatusActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sent mail shows whether its recipient opened it, and its tracking log lists the opening.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTrackingTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void aSentMailShowsItsRecipientOpenedIt() throws Exception {
        MailTests.zhangWeiMailsLina("track", () -> MailTests.send("lina.track@163.com", "合同", "<p>合同草稿</p>", ""));
        // the recipient reads it
        JsonObject delivered = MailTests.mails("lina.track@163.com", "INBOX").get(0);
        // The recipient's detail fetch by uid stands as the opening. The single status row checked
        // at the end depends on it.
        MailTests.api().getMailDetail("INBOX", null, Long.parseLong(Store.str(delivered, "uid"))).execute();

        // Log in and bind the sending mailbox, so the screens below read its Sent folder.
        AppTest.logIn();
        MailTests.bind("zhangwei.track@163.com", "pw-zhang");
        // the Mail tab loads the mailbox's folders, which the mail screen looks its folder up in
        TextView folder = MailTests.openMailTab().findViewById(R.id.tv_email_type);
        // The folder label changing to the inbox name shows that the folder list has arrived.
        AppTest.waitFor(() -> folder.getText().toString().startsWith("收件箱"));
        JsonObject sent = MailTests.mails("zhangwei.track@163.com", "Sent").get(0);
        // Uids are numbered per folder, so the folder name has to go with the uid to identify the
        // mail.
        BrowseMailActivity.start(MailTests.launcher(), Long.parseLong(Store.str(sent, "uid")), "Sent");
        BrowseMailActivity screen = AppTest.next(BrowseMailActivity.class);
        TextView log = screen.findViewById(R.id.tv_mail_status_log);
        // Waiting for the log link to show keeps the status assertion from running before the
        // tracking data has loaded.
        AppTest.waitFor(() -> log.getVisibility() == View.VISIBLE);
        assertEquals("对方已打开", ((TextView) screen.findViewById(R.id.tv_mail_status)).getText().toString());

        log.performClick();
        EmailStatusActivity status = AppTest.next(EmailStatusActivity.class);
        RecyclerView rows = status.findViewById(R.id.rvList);
        // One row, the single opening recorded above.
        assertEquals(1, rows.getAdapter().getItemCount());
        // The rows are laid out before their texts are read, since a RecyclerView that has not
        // been laid out has bound no item views.
        MailTests.layout(status);
        assertTrue(AppTest.texts(status).contains("打开邮件"));
    }
}
