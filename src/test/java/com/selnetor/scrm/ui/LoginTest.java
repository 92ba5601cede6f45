/*
 * Exercises account-and-password login against the test server. type() fills both fields, sets
 * "remember" and presses login, and ResetPwdTest reuses it. The first test logs in with "remember"
 * checked, waits for the directory sync to fill the local database and for Home to open, then
 * checks the preferences hold the account and a saved password value that is neither empty nor the
 * plain password. After Home is destroyed, a fresh login screen shows the masked account and a
 * placeholder, and pressing login signs the same member in again. The second test checks that a
 * wrong password keeps login open with no user.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.SelnetorDb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;
import com.selnetor.stubs.server.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Each field gets focus before its text is set; the checkbox is set either way, so the caller
     * alone decides whether the password is saved.
     */
    static LoginActivity type(LoginActivity login, String account, String password, boolean remember) {
        EditText name = login.findViewById(R.id.et_name);
        name.requestFocus();
        name.setText(account);
        EditText pwd = login.findViewById(R.id.et_password);
        pwd.requestFocus();
        pwd.setText(password);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void logsInSyncsAndOpensHomeThenTheRememberedPasswordLogsInAgain() {
        AppTest.launch();
        LoginActivity first = AppTest.next(LoginActivity.class);
        System.out.println(AppTest.describe(first));
        LoginActivity login = type(first, ReplacementServer.ACCOUNT, ReplacementServer.PASSWORD, true);
        // Home opens only after the directory sync's SyncSuccessEvent
        AppTest.waitFor(login::isFinishing);
        // Department rows in the local database show the sync finished before Home was opened.
        assertTrue(SelnetorDb.getSession().getDepartmentDao().count() > 0);
        HomeActivity home = AppTest.next(HomeActivity.class);
        System.out.println(AppTest.describe(home));
        assertFalse(home.isFinishing());
        // Kept to compare with the member that the remembered-password login yields later.
        Long memberId = GlobalVariables.getInstance().getUser().getMemberId();
        assertEquals(ReplacementServer.ACCOUNT, SPUtils.getInstance().getString("sp_user_name"));
        String key = SPUtils.getInstance().getString("sp_user_pass");
        // The saved value must exist but must not equal the plain password; its exact form is not
        // checked.
        assertFalse(key.isEmpty() || key.equals(ReplacementServer.PASSWORD));

        // Home closed (destroyed, so it no longer answers the old session's expiry), the next login screen shows
        // the account masked and the password as a placeholder
        home.finish();
        AppTest.waitFor(home::isDestroyed);
        LoginActivity again = AppTest.start(new android.content.Intent(AppTest.context(), LoginActivity.class));
        // Masking keeps the first three and last four characters of an 11-digit account and stars
        // the middle four.
        assertEquals("138****8000", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertEquals("******", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // The password field holds only the placeholder, so this login must use the saved value.
        again.findViewById(R.id.btn_login).performClick();
        AppTest.waitFor(() -> again.isFinishing() && GlobalVariables.getInstance().getUser() != null);
        // Same member as the typed login, proving the saved value still works.
        assertEquals(memberId, GlobalVariables.getInstance().getUser().getMemberId());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = type(AppTest.start(new android.content.Intent(AppTest.context(), LoginActivity.class)),
                ReplacementServer.ACCOUNT, "Wrong999", false);
        // The toast appears only after the server has answered, so the test waits for it before
        // comparing.
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The rejected login leaves no signed-in user.
        assertEquals(null, GlobalVariables.getInstance().getUser());
    }
}
