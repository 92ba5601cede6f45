/*
 * Robolectric test of binding a mailbox for a member who has none yet, run against the stub
 * server. It reaches SelectMailActivity through Home's Mail tab, picks the first provider, and
 * submits an address and password through BindMailActivity. It then reads the stored mail account
 * and the user's bound address. The same address with another password and hand-filled server
 * fields must open VerifyFailedActivity with the server's reason, and the form must stay open.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.ui.bind.BindMailActivity;
import com.selnetor.scrm.ui.email.ui.bind.VerifyFailedActivity;
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pick a provider, give the address and password; the mailbox verifies them and the binding
 * is kept (server account, the user's bound address). A wrong password opens VerifyFailedActivity
 * with the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMailboxTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void bindsA163MailboxAndRefusesAWrongPassword() {
        // a member with no mailbox: once Home has asked for the accounts, its Mail tab opens the mailbox choice
        AppTest.logIn("13800138003", ReplacementServer.PASSWORD);
        AppTest.launch();
        View mailTab = MailTests.mailTab(AppTest.next(HomeActivity.class));
        // A one-element array lets the lambda keep the Intent it finds.
        Intent[] select = new Intent[1];
        // The tab is clicked on every poll, because it opens the mailbox choice only after Home
        // has its accounts; each poll drains all queued Intents so that older ones cannot hide the
        // target.
        AppTest.waitFor(() -> {
            mailTab.performClick();
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (SelectMailActivity.class.getName().equals(i.getComponent().getClassName())) select[0] = i;
            }
            return select[0] != null;
        });
        // Started by hand from the captured Intent, which the application shadow only records.
        SelectMailActivity selectMail = AppTest.start(select[0]);
        RecyclerView grid = selectMail.findViewById(R.id.rv_email_clients);
        AppTest.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // the server's first domain is 163.com
        grid.measure(0, 0);
        // Giving the grid a 1080 by 1920 layout makes the first item's view holder exist for the
        // click.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        BindMailActivity bind = AppTest.next(BindMailActivity.class);
        ((EditText) bind.findViewById(R.id.tv_mail_address)).setText("liuyang.bind@163.com");
        ((EditText) bind.findViewById(R.id.tv_mail_password)).setText("mail-pw-1");
        bind.findViewById(R.id.btn_verify_next).performClick();
        // The screen finishes only after the mailbox accepts the login and the binding is saved.
        AppTest.waitFor(bind::isFinishing);

        JsonObject account = AppTest.server().store().find("mail_account", "email", "liuyang.bind@163.com");
        assertNotNull(account);
        assertEquals("4", Store.str(account, "_owner"));
        // The POP host comes from the chosen 163 provider; the test never types it.
        assertEquals("pop.163.com", Store.str(account, "pop_host"));
        assertEquals("liuyang.bind@163.com", GlobalVariables.getInstance().getUser().getBindEmail());

        // the same mailbox with another password: the mailbox refuses it
        BindMailActivity again = AppTest.start(new Intent(AppTest.context(), BindMailActivity.class));
        ((EditText) again.findViewById(R.id.tv_mail_address)).setText("liuyang.bind@163.com");
        ((EditText) again.findViewById(R.id.tv_mail_password)).setText("wrong");
        ((EditText) again.findViewById(R.id.tv_mail_pop_address)).setText("pop.163.com");
        ((EditText) again.findViewById(R.id.tv_mail_pop_port)).setText("995");
        ((EditText) again.findViewById(R.id.tv_mail_smtp_address)).setText("smtp.163.com");
        ((EditText) again.findViewById(R.id.tv_mail_smtp_port)).setText("465");
        // Opened with a plain Intent and no provider, so every server field above is filled by
        // hand.
        again.findViewById(R.id.btn_verify_next).performClick();
        VerifyFailedActivity failed = AppTest.next(VerifyFailedActivity.class);
        String reason = ((TextView) failed.findViewById(R.id.tv_error_info)).getText().toString();
        assertTrue(reason, reason.contains("密码错误"));
        // On refusal the form stays open behind the failure screen.
        assertTrue(!again.isFinishing());
    }
}
