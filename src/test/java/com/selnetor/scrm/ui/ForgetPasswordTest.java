/*
 * Drives the forgot-password flow from the launcher: the login screen's link opens ForgetActivty,
 * which swaps fragments in its fly_content frame from sending a code, to setting a new password,
 * to the success page. Each step waits until current() returns the expected fragment before
 * touching that step's views. The verification code is read back from the server's store rather
 * than from the screen. The test ends by checking the stored password and the success text, and
 * removes its added account whatever the outcome.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.login.LoginActivity;
import com.selnetor.scrm.ui.user.forget.ForgetActivty;
import com.selnetor.scrm.ui.user.forget.setup.ChangeSuccessFragment;
import com.selnetor.scrm.ui.user.forget.setup.SendCodeFragment;
import com.selnetor.scrm.ui.user.forget.setup.SetPassWordFragment;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "forgot password" on the login screen: the account, the code the server sent, a new password, the success page. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void resetsThePasswordByCode() {
        // The account is added before launch so the server knows this phone number; the finally
        // block removes it so later tests on the same store never meet it.
        Accounts.add("9501", "13800138095", "1");
        try {
            AppTest.launch();
            AppTest.next(LoginActivity.class).findViewById(R.id.tv_forget_password).performClick();
            ForgetActivty forget = AppTest.next(ForgetActivty.class);
            // btn_code may not be in the hierarchy right after the activity starts, so the test
            // waits before typing and clicking.
            AppTest.waitFor(() -> forget.findViewById(R.id.btn_code) != null);
            ((EditText) forget.findViewById(R.id.et_name)).setText("13800138095");
            forget.findViewById(R.id.btn_code).performClick();

            AppTest.waitFor(() -> current(forget) instanceof SendCodeFragment);
            // The code exists only in the server's store; lastCode gives the one most recently
            // issued for this phone.
            String code = AppTest.server().store().lastCode("13800138095");
            ((EditText) current(forget).getView().findViewById(R.id.et_code)).setText(code);
            current(forget).getView().findViewById(R.id.btn_next).performClick();

            AppTest.waitFor(() -> current(forget) instanceof SetPassWordFragment);
            ((EditText) forget.findViewById(R.id.et_new_password)).setText("New24680");
            ((EditText) forget.findViewById(R.id.et_repass_word)).setText("New24680");
            forget.findViewById(R.id.btn_commit).performClick();

            AppTest.waitFor(() -> current(forget) instanceof ChangeSuccessFragment);
            // Checks that the server's member row changed, not just that the screens advanced.
            assertEquals("New24680", Store.str(AppTest.server().store().row("member", "9501"), "_password"));
            assertTrue(AppTest.texts(forget).contains("账号 13800138095 的密码已重置"));
        } finally {
            Accounts.remove("member", "9501");
        }
    }

    /**
     * Whatever fragment currently fills fly_content, or null if there is none; the waits poll it
     * until the expected step replaces the previous one.
     */
    private static android.support.v4.app.Fragment current(ForgetActivty forget) {
        return forget.getSupportFragmentManager().findFragmentById(R.id.fly_content);
    }
}
