/*
 * Two ways a session ends. The first test writes a 2048-byte file into the cache directory and
 * walks Home, user center and settings. It clears the cache, expecting the file gone and a toast
 * with the size, then quits through the confirmation dialog and expects login, no current user,
 * and both Home and settings finishing. The second expires the token in the server's store while
 * the message screen is open and triggers a refresh so a request meets it. It then expects login,
 * the expiry toast and no user.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;
import com.selnetor.scrm.ui.message.MessageActivity;
import com.selnetor.scrm.ui.user.UserCenterActivity;
import com.selnetor.scrm.ui.user.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** How a session ends: "quit account" in the settings (after clearing the cache); and an expired token on any screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void settingsClearTheCacheAndQuitTheAccount() throws Exception {
        AppTest.logIn();
        // 2048 bytes gives the toast's 2.00KB, since 2048 / 1024 = 2.
        File cached = new File(AppTest.context().getCacheDir(), "picture.cache");
        Files.write(cached.toPath(), new byte[2048]);
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        home.findViewById(R.id.iv_userHead).performClick();
        AppTest.next(UserCenterActivity.class).findViewById(R.id.stv_setting).performClick();
        SettingActivity settings = AppTest.next(SettingActivity.class);

        settings.findViewById(R.id.stv_clearCache).performClick();
        assertFalse(cached.exists());
        assertEquals("已清除缓存 2.00KB", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.stv_quitAccount).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirmation actually quits.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.next(LoginActivity.class);
        assertNull(GlobalVariables.getInstance().getUser());
        // Every screen in the stack closes, not only the one that quit.
        assertTrue(home.isFinishing() && settings.isFinishing());
    }

    @Test
    public void anExpiredTokenOnAnyScreenSendsBackToLogin() {
        AppTest.logIn();
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.item_notification);
        MessageActivity messages = AppTest.next(MessageActivity.class);
        // Expired after the screen is open, so only the next request finds out.
        AppTest.server().store().expireToken(GlobalVariables.getInstance().getToken());
        ((SmartRefreshLayout) messages.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        AppTest.next(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(GlobalVariables.getInstance().getUser());
        // Both screens below login are closed, whichever screen hit the expiry.
        assertTrue(home.isFinishing() && messages.isFinishing());
    }
}
