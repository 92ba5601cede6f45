package com.selnetor.scrm.ui.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity;
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules a marketing mail is saved by: publishing needs the mail subject and a sender with a
 * mailbox (the user's own unbound mailbox leads to binding one); a draft is saved as it stands.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingMailRulesTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void publishingNeedsSubjectAndSenderMailboxWhileADraftDoesNot() {
        AppTest.logIn();
        AddMarketingMailActivity<?, ?> add = AppTest.start(new Intent(RuntimeEnvironment.getApplication(),
                AddMarketingMailActivity.class).putExtra("EXTRA_TEMPLATE_ID", "2"));
        AppTest.waitFor(() -> add.getContent().contains("节日快乐"));
        ((EditText) add.findViewById(R.id.etMarketingSubject)).setText("国庆问候");
        add.findViewById(R.id.tvSave).performClick();
        assertEquals("请输入邮件主题", ShadowToast.getTextOfLatestToast());

        // the user is the sender and has bound no mailbox: publishing is refused, the address row binds one
        ((EditText) add.findViewById(R.id.etMailSubject)).setText("国庆快乐");
        add.findViewById(R.id.tvSave).performClick();
        assertEquals("您还没有绑定发件邮箱", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.llSenderEmail).performClick();
        assertEquals(SelectMailActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        Store store = AppTest.server().store();
        AppTest.idle();
        assertNull(store.find("marketing_mail", "title", "国庆问候"));

        add.findViewById(R.id.tvSaveDraft).performClick();
        AppTest.waitFor(() -> store.find("marketing_mail", "title", "国庆问候") != null);
        JsonObject draft = store.find("marketing_mail", "title", "国庆问候");
        assertEquals("0", Store.str(draft, "status"));
        assertEquals("国庆快乐", Store.str(draft, "subject"));
        assertEquals("1", Store.str(draft, "send_member_id"));
    }
}
