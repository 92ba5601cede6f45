/*
 * Checks the mailbox settings screen against the server's store. After a mailbox is bound and the
 * settings are opened through Home's Mail page, the test changes the sender name, adds one default
 * cc address through the cc list screen, and then deletes the mailbox. Each change is checked by
 * polling the account row found at the start. The end of the test goes through the activities
 * started so far to find the screen for binding another mailbox.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity;
import com.selnetor.scrm.ui.email.ui.setting.SettingMailActivity;
import com.selnetor.scrm.ui.email.ui.setting.cclist.EmailCcListActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mailbox settings rename the sender, add a default cc address and delete the mailbox,
 * each kept by the server; deleting leads on to binding another one.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSettingsTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void renamesTheSenderAddsADefaultCcAndDeletesTheMailbox() {
        AppTest.logIn();
        MailTests.bind("zhangwei.settings@163.com", "pw-zhang");
        // The account row is looked up once, and the later waits read their fields from it.
        JsonObject account = AppTest.server().store().find("mail_account", "email", "zhangwei.settings@163.com");
        // Home ▸ Mail ▸ more ▸ settings
        HomeActivity home = MailTests.openMailTab();
        home.findViewById(R.id.iv_email_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_setting).performClick();
        SettingMailActivity settings = AppTest.next(SettingMailActivity.class);
        // The settings screen has loaded its data once it shows the bound address.
        AppTest.waitFor(() -> AppTest.texts(settings).contains("zhangwei.settings@163.com"));

        settings.findViewById(R.id.stv_send_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_infoInput)).setText("张伟（销售部）");
        input.findViewById(R.id.btn_confirm).performClick();
        // The new sender name is kept in the server row's user_name field.
        AppTest.waitFor(() -> "张伟（销售部）".equals(Store.str(account, "user_name")));

        settings.findViewById(R.id.stv_send_cc).performClick();
        EmailCcListActivity cc = AppTest.next(EmailCcListActivity.class);
        // The menu item is passed to onOptionsItemSelected directly, which opens the add-address
        // dialog without a toolbar.
        cc.onOptionsItemSelected(new RoboMenuItem(R.id.item_complete));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_infoInput)).setText("boss@xinghe-trade.example");
        add.findViewById(R.id.btn_confirm).performClick();
        // The null check comes first because the row has no default_cc array until the first
        // address is saved.
        AppTest.waitFor(() -> account.getAsJsonArray("default_cc") != null && account.getAsJsonArray("default_cc").size() == 1);
        assertEquals("boss@xinghe-trade.example", account.getAsJsonArray("default_cc").get(0).getAsString());

        settings.findViewById(R.id.tv_delete_account).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTest.waitFor(settings::isFinishing);
        // The server no longer has any account with that address.
        assertNull(AppTest.server().store().find("mail_account", "email", "zhangwei.settings@163.com"));
        Intent next;
        // Activities started earlier in the test are still queued, so entries are taken off the
        // queue until SelectMailActivity comes up or the queue is empty.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(SelectMailActivity.class.getName()));
        assertEquals(SelectMailActivity.class.getName(), next.getComponent().getClassName());
    }
}
