/*
 * Covers the forced first-password change. A member row flagged _must_change_password logs in with
 * the shared password, and ResetPwdActivity opens instead of Home while login stays open. The test
 * fills the old, new and confirm fields, waits for the reset screen to finish, and checks the
 * toast and the stored password. It then logs in again with the new password and expects Home. The
 * added member is removed in finally.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;
import com.selnetor.scrm.ui.login.reset.ResetPwdActivity;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A member who must change the password first (login code 1005304021) changes it, then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void changesTheFirstPasswordAndLogsInWithTheNewOne() {
        // The flag is set on the row Accounts.add returns, so only this account must change its
        // password.
        Accounts.add("9401", "13800138094", "1").addProperty("_must_change_password", true);
        try {
            AppTest.launch();
            LoginActivity login = LoginTest.type(AppTest.next(LoginActivity.class), "13800138094", ReplacementServer.PASSWORD, false);
            ResetPwdActivity reset = AppTest.next(ResetPwdActivity.class);
            // Login stays underneath rather than finishing while the reset screen is shown.
            assertFalse(login.isFinishing());
            assertEquals("13800138094", ((TextView) reset.findViewById(R.id.tvPhone)).getText().toString());
            ((EditText) reset.findViewById(R.id.et_old_pwd)).setText(ReplacementServer.PASSWORD);
            ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("Xyz67890");
            ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("Xyz67890");
            reset.findViewById(R.id.btn_submit).performClick();
            // The reset screen finishing marks the server's acceptance of the change.
            AppTest.waitFor(reset::isFinishing);
            assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals("Xyz67890", Store.str(AppTest.server().store().row("member", "9401"), "_password"));

            // back at login with the account filled in; the new password signs in
            LoginActivity again = AppTest.next(LoginActivity.class);
            // The returned login screen prefills the account masked: 13800138094 shows as
            // 138****8094.
            assertEquals("138****8094", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
            // Only the new password is typed; success here proves the old one was replaced.
            LoginTest.type(again, "13800138094", "Xyz67890", false);
            AppTest.waitFor(again::isFinishing);
            AppTest.next(HomeActivity.class);
        } finally {
            Accounts.remove("member", "9401");
        }
    }
}
