/*
 * Checks the mail reading screen in four scenarios. In the first, a mail with an attachment is
 * delivered and opened: the test checks its header and body, waits for the server to mark it seen,
 * downloads the attachment to public storage and checks the reply intent. The second and third
 * tests make a single API path fail with an IOException through an interceptor, and check that a
 * network toast appears, that the loading dialog is gone, and that the screen stays open. The
 * fourth deletes the mail on the server after the list has loaded, and the screen then closes
 * without leaving its dialog showing.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A mail delivered to the member's mailbox opens with its header, body and attachment; reading
 * it marks it read on the server, the attachment downloads to the phone, and reply opens the composer
 * on it. A mail that cannot be fetched for want of a network says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void readsADeliveredMailAndDownloadsItsAttachment() throws Exception {
        // The uploaded file's id is passed as the attachment argument of send.
        MailTests.zhangWeiMailsLina("read", () -> MailTests.send("lina.read@163.com", "报价", "<p>请查收报价</p>",
                MailTests.upload("quote.txt", "价格表 v1")));
        // The inbox holds only this mail, so it is taken as the first row.
        JsonObject delivered = MailTests.mails("lina.read@163.com", "INBOX").get(0);
        // Storage permissions are granted so the download can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Home ▸ Mail: the inbox's one mail, tapped
        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        AppTest.waitFor(() -> ((EmailAdapter) list.getAdapter()).getData().size() == 1);
        MailTests.layout(home);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131296468).performClick();
        BrowseMailActivity screen = AppTest.next(BrowseMailActivity.class);
        RecyclerView attachments = screen.findViewById(R.id.rv_mail_attachments);
        // The single attachment row only appears once the mail's details have loaded.
        AppTest.waitFor(() -> attachments.getAdapter().getItemCount() == 1);

        assertEquals("报价", ((TextView) screen.findViewById(R.id.tv_mail_subject)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_mail_from)).getText().toString().contains("zhangwei.read@163.com"));
        WebView body = screen.findViewById(R.id.wv_mail_content);
        // The body is read from the data of the last loadDataWithBaseURL call recorded by the
        // WebView's shadow.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("请查收报价"));
        // Opening the mail marks it seen on the server.
        AppTest.waitFor(() -> "1".equals(Store.str(delivered, "seen")));

        MailTests.layout(screen);
        attachments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).performClick();
        // The attachment is saved under the public Download/Workspace directory with its own file
        // name.
        File saved = new File(Environment.getExternalStoragePublicDirectory("/Download/Workspace/"), "quote.txt");
        AppTest.waitFor(saved::exists);
        // The file's bytes are decoded as UTF-8 and compared with the uploaded text.
        assertEquals("价格表 v1", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        screen.findViewById(R.id.email_menu_reply).performClick();
        // Tapping reply starts the composer, which is the next started activity.
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WriteEmailActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(13, reply.getIntExtra("writeType", 0));
        // The reply carries the delivered mail's uid; 0 is the default read back if the extra is
        // missing.
        assertEquals(Long.parseLong(Store.str(delivered, "uid")), reply.getLongExtra("mailUid", 0));
    }

    @Test
    public void aBodyLostToTheNetworkIsReportedAsAFailure() throws Exception {
        MailTests.zhangWeiMailsLina("offline", () -> MailTests.send("lina.offline@163.com", "报价", "<p>请查收报价</p>", ""));
        // The interceptor is added before Mail opens, and only the detail path fails, so the list
        // still loads normally.
        offline("/email_service/v3/mailDetail");

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        AppTest.waitFor(() -> ((EmailAdapter) list.getAdapter()).getData().size() == 1);
        MailTests.layout(home);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131296468).performClick();
        AppTest.next(BrowseMailActivity.class);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        AppTest.waitFor(() -> "网络连接失败，请检查网络".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the failure the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMailLostToTheNetworkIsNotReportedAsMissing() {
        AppTest.logIn();
        // Only the mails path fails here; the login needs no mailbox.
        offline("/email_service/v3/mails");

        // The launcher context adds FLAG_ACTIVITY_NEW_TASK, so the screen is started as it would
        // be from outside the app, for mail uid 1 in INBOX.
        BrowseMailActivity.start(MailTests.launcher(), 1, "INBOX");
        BrowseMailActivity screen = AppTest.next(BrowseMailActivity.class);
        AppTest.waitFor(() -> "网络连接失败，请检查网络".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A network failure leaves the screen open instead of closing it as a missing mail.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aMailGoneFromTheServerClosesWithoutLeavingItsLoading() {
        MailTests.zhangWeiMailsLina("gone", () -> MailTests.send("lina.gone@163.com", "报价", "<p>请查收报价</p>", ""));
        JsonObject delivered = MailTests.mails("lina.gone@163.com", "INBOX").get(0);

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        AppTest.waitFor(() -> ((EmailAdapter) list.getAdapter()).getData().size() == 1);
        // deleted elsewhere after the list came in
        AppTest.server().store().delete("mail", Store.str(delivered, "id"));
        MailTests.layout(home);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(2131296468).performClick();
        BrowseMailActivity screen = AppTest.next(BrowseMailActivity.class);
        // The screen closes itself once the mail is not found on the server.
        AppTest.waitFor(screen::isFinishing);
        // Closing does not leave the loading dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Requests to this path fail as if the network were down. */
    private static void offline(String path) {
        GoHttp.getGlobalConfig().addInterceptor(chain -> {
            // The path is compared exactly, and all other requests go through; throwing an
            // IOException from an OkHttp interceptor makes that call fail as a network error.
            if (chain.request().url().encodedPath().equals(path)) throw new IOException("network down");
            return chain.proceed(chain.request());
        });
    }
}
