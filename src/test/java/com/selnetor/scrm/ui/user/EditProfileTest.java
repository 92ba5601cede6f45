/*
 * Opens the profile screen as member 1 and edits the English name through its input dialog. The
 * new value is then checked in three places: the server's member row, the session's user and the
 * screen's texts. The member row is snapshotted with deepCopy and restored key by key in finally,
 * because the store is shared by the JVM's tests.
 */
package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.user.info.UserInfoActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A profile field typed into its dialog is saved on the server, in the session's user and on the screen. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void savesTheEnglishNameTypedInItsDialog() {
        AppTest.logIn();
        JsonObject member = AppTest.server().store().row("member", "1");
        JsonObject before = member.deepCopy();
        try {
            UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
            // Idle lets the profile load before its row is clicked.
            AppTest.idle();
            info.findViewById(R.id.stv_english_name).performClick();
            // The input lives in a dialog rather than the activity's views, so the most recently
            // shown dialog is taken from ShadowDialog.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_infoInput)).setText("Wei Zhang");
            dialog.findViewById(R.id.btn_confirm).performClick();

            // Waits on the server row and then on the session user; once both hold the value, the
            // screen check can be a plain assertion.
            AppTest.waitFor(() -> "Wei Zhang".equals(Store.str(member, "member_name_en")));
            AppTest.waitFor(() -> "Wei Zhang".equals(GlobalVariables.getInstance().getUser().getMemberNameEn()));
            assertTrue(AppTest.texts(info).contains("Wei Zhang"));
        } finally {
            // The store is shared by the JVM's tests: the member's row goes back as it was (with its last_update_time).
            for (String key : new java.util.ArrayList<>(member.keySet())) member.remove(key);
            for (java.util.Map.Entry<String, JsonElement> e : before.entrySet()) member.add(e.getKey(), e.getValue());
        }
    }
}
