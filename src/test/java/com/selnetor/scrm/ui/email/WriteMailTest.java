/*
 * Drives the compose screen on the stub server. The first test binds two mailboxes and inserts a
 * signature row straight into the server store, pointing the sender's account at it. It then
 * composes a mail, attaches a file by posting a FileSelectEvent, sends, and checks both mailboxes.
 * After that it starts a second mail and saves it as a draft on cancel. The second test opens one
 * chip's details popup, deletes the other chip from its own button, then deletes from the popup,
 * which must leave no recipients. addRecipient turns typed text into a chip with a tap outside the
 * input.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.library.widget.chips.ChipsInputLayout;
import com.selnetor.library.widget.chips.chipview.ChipDetailsView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.FileSelectEvent;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;
import com.selnetor.scrm.widgets.richtexteditor.RichEditor;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * A new mail with a recipient typed into the chips, a subject, the send signature under the
 * body and a file attached goes out: it lands in the recipient's inbox and the sender's Sent folder.
 * Leaving a started mail offers to keep it as a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteMailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void sendsAMailWithSignatureAndAttachmentAndSavesADraft() throws Exception {
        // The recipient's mailbox is bound under a second login. Then the default login takes over
        // to bind the sender's mailbox.
        AppTest.logIn("13800138001", ReplacementServer.PASSWORD);
        MailTests.bind("lina.write@163.com", "pw-lina");
        AppTest.logIn();
        MailTests.bind("zhangwei.write@163.com", "pw-zhang");
        Store store = AppTest.server().store();
        JsonObject sign = new JsonObject();
        sign.addProperty("_owner", "1");
        sign.addProperty("title", "签名");
        sign.addProperty("content", "张伟 星河贸易");
        // The signature id is read from the row insert returns, since send_sign_id on the account
        // needs the id the store assigned.
        String signId = Store.str(store.insert("mail_signature", sign), "micromail_signature_id");
        // Points the sender's mail account at the new signature, so the compose screen puts its
        // text into the body.
        store.find("mail_account", "email", "zhangwei.write@163.com").addProperty("send_sign_id", signId);

        HomeActivity home = MailTests.openMailTab();
        home.findViewById(R.id.iv_write_email).performClick();
        WriteEmailActivity compose = AppTest.next(WriteEmailActivity.class);
        RichEditor body = compose.findViewById(R.id.rich_text_view);
        // getHtml can be null before the editor has content, hence the null check. The wait ends
        // once the signature text is in the body.
        AppTest.waitFor(() -> body.getHtml() != null && body.getHtml().contains("张伟 星河贸易"));
        // With no recipient the send button is not clickable. After one chip is added it becomes
        // clickable.
        assertFalse(compose.findViewById(R.id.ib_send_mail).isClickable());

        addRecipient(compose, "lina.write@163.com");
        assertTrue(compose.findViewById(R.id.ib_send_mail).isClickable());
        ((EditText) compose.findViewById(R.id.ed_mail_theme)).setText("周报");
        // New text goes in front of the existing HTML, so the signature stays under it.
        body.setHtml("<p>本周进展</p>" + body.getHtml());
        File report = new File(compose.getCacheDir(), "weekly.txt");
        Files.write(report.toPath(), "进展明细".getBytes(StandardCharsets.UTF_8));
        UploadEntity file = new UploadEntity(0, report.getPath());
        file.setName("weekly.txt");
        file.setSize(report.length());
        // The event names the compose screen's class as its target and carries one UploadEntity
        // built from the written file's path, name and size.
        EventBus.getDefault().post(new FileSelectEvent(WriteEmailActivity.class.getName(), Collections.singletonList(file)));

        compose.findViewById(R.id.ib_send_mail).performClick();
        // Sending finishes the screen, so waiting on isFinishing puts the mailbox checks after the
        // send.
        AppTest.waitFor(compose::isFinishing);
        JsonObject received = MailTests.mails("lina.write@163.com", "INBOX").get(0);
        assertEquals("周报", Store.str(received, "subject"));
        assertTrue(Store.str(received, "content").contains("本周进展"));
        assertTrue(Store.str(received, "content").contains("张伟 星河贸易"));
        // Only the first attachment's name is checked.
        assertEquals("weekly.txt", Store.str(received.getAsJsonArray("attach").get(0).getAsJsonObject(), "name"));
        assertEquals(1, MailTests.mails("zhangwei.write@163.com", "Sent").size());

        home.findViewById(R.id.iv_write_email).performClick();
        WriteEmailActivity draft = AppTest.next(WriteEmailActivity.class);
        addRecipient(draft, "lina.write@163.com");
        ((EditText) draft.findViewById(R.id.ed_mail_theme)).setText("草稿一封");
        // Cancelling a started mail opens a dialog. Its positive button keeps the mail as a draft
        // and closes the screen.
        draft.findViewById(R.id.tv_tools_bar_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(draft::isFinishing);
        assertEquals("草稿一封", Store.str(MailTests.mails("zhangwei.write@163.com", "Drafts").get(0), "subject"));
    }

    @Test
    public void deleteInARecipientsDetailsRemovesThatRecipient() {
        AppTest.logIn();
        MailTests.bind("zhangwei.chips@163.com", "pw-zhang");
        HomeActivity home = MailTests.openMailTab();
        home.findViewById(R.id.iv_write_email).performClick();
        WriteEmailActivity compose = AppTest.next(WriteEmailActivity.class);
        ChipsInputLayout to = compose.findViewById(R.id.chips_recipient);
        // Each address is typed and committed with the IME done action, giving two chips at
        // adapter positions 0 and 1.
        for (String address : new String[]{"lina.chips@163.com", "wangfang.chips@163.com"}) {
            to.getEditText().setText(address);
            to.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        // The chip list is taken to be the layout's first child.
        RecyclerView chips = (RecyclerView) to.getChildAt(0);
        // Waits for a layout pass that creates the second chip's view holder.
        AppTest.waitFor(() -> chips.findViewHolderForAdapterPosition(1) != null);

        // the second recipient's details open; while they show, the first is deleted with its own button
        chips.findViewHolderForAdapterPosition(1).itemView.performClick();
        chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_delete).performClick();
        AppTest.idle();
        // The details popup is searched for among the root view's children, not inside the chips
        // layout. If none is found, details stays null.
        ViewGroup root = (ViewGroup) to.getRootView();
        ViewGroup details = null;
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof ChipDetailsView) details = (ViewGroup) root.getChildAt(i);
        // The popup's third child is clicked as its delete control. Afterwards no chip is left
        // selected.
        details.getChildAt(2).performClick();
        AppTest.idle();
        assertTrue(to.getSelectedChips().isEmpty());
    }

    /** Types an address into To and touches outside the address block, which turns it into a chip. */
    static void addRecipient(WriteEmailActivity compose, String address) {
        ChipsInputLayout to = compose.findViewById(R.id.chips_recipient);
        to.getEditText().setText(address);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at x=500, y=1900, a point outside the address block, make
        // the tap that commits the typed text.
        compose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1900, 0));
        compose.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 500, 1900, 0));
        // Advances the main looper by 300 ms, so any work the tap posted with a delay up to that
        // long has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
