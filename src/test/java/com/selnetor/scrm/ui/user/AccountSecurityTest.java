/*
 * Covers the account-security screens. Changing the bound e-mail goes through the password check,
 * then a second instance of the same verify screen for the new address, then a code screen. The
 * test reads that code back from the store. Afterwards, both the server's member row and the
 * session user must carry the new address. A second test gives the verify screen a failure
 * callback with no message and checks that it stays open. The member row is snapshotted and
 * restored in place so later tests in the JVM see it as seeded.
 */
package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.user.forget.GetCodeActivity;
import com.selnetor.scrm.ui.user.security.AccountSecurityActivity;
import com.selnetor.scrm.ui.user.security.PhoneOrEmailActivity;
import com.selnetor.scrm.ui.user.security.VerifyPasswordActivity;
import com.selnetor.stubs.server.Codes;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** Changing the bound e-mail: the password, then the new address and the code sent to it; a failed password check. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Fills a field, given by id, on any screen.
     */
    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void changesTheEmailAfterThePasswordAndTheCode() {
        AppTest.logIn();
        Store store = AppTest.server().store();
        // The test both watches and restores this object in place, so it relies on row returning
        // the store's own member object.
        JsonObject member = store.row("member", "1");
        // The deep copy is a snapshot that changes made through the screens do not reach.
        JsonObject before = member.deepCopy();
        String address = "zhangwei.new@xinghe-trade.example";
        try {
            AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
            security.findViewById(R.id.stv_email).performClick();
            PhoneOrEmailActivity email = AppTest.next(PhoneOrEmailActivity.class);
            email.findViewById(R.id.btn_email_phoneChange).performClick();

            VerifyPasswordActivity password = AppTest.next(VerifyPasswordActivity.class);
            type(password, R.id.et_verifyPassword, ReplacementServer.PASSWORD);
            password.findViewById(R.id.btn_verifyNext).performClick();
            // The next screen is looked up only after the password screen finishes, which happens
            // once the password is accepted.
            AppTest.waitFor(password::isFinishing);

            // The same activity class opens again with its one field now taking the new address,
            // so it is fetched as a new instance.
            VerifyPasswordActivity newAddress = AppTest.next(VerifyPasswordActivity.class);
            type(newAddress, R.id.et_verifyPassword, address);
            newAddress.findViewById(R.id.btn_verifyNext).performClick();

            GetCodeActivity code = AppTest.next(GetCodeActivity.class);
            // The store records the code sent to an address; waiting for it avoids reading null
            // before the send request arrives.
            AppTest.waitFor(() -> store.lastCode(address) != null);
            type(code, R.id.et_code, store.lastCode(address));
            code.findViewById(R.id.btn_next).performClick();
            // The server's row and the session's user are checked separately, since the app keeps
            // its own copy of the user.
            AppTest.waitFor(() -> address.equals(Store.str(member, "email")));
            AppTest.waitFor(() -> address.equals(GlobalVariables.getInstance().getUser().getEmail()));
        } finally {
            // The store is shared by the JVM's tests: the member's row goes back as it was.
            for (String key : new ArrayList<>(member.keySet())) member.remove(key);
            for (Map.Entry<String, JsonElement> e : before.entrySet()) member.add(e.getKey(), e.getValue());
        }
    }

    @Test
    public void failedPasswordCheckWithoutMessageKeepsTheScreen() {
        AppTest.logIn();
        // Built directly, without the flow, so its failure callback can be called by hand.
        VerifyPasswordActivity password = Robolectric.buildActivity(VerifyPasswordActivity.class).setup().get();
        // A failure reply that carries no msg reaches the screen as a null message.
        password.onVerifyPasswordFailed(Codes.WRONG_PASSWORD, null);
        // Idle runs anything the callback posted before the check.
        AppTest.idle();
        assertFalse(password.isFinishing());
    }
}
