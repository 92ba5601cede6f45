/*
 * Changes three member settings through their screens and checks each in the store's member row
 * under setting. The first is the quiet-period switch, with its status and 22:00 start. The second
 * is the notice switch of the app whose app_id is 7. The third is the language, which must read
 * zh_tw and make a freshly built notice screen show traditional Chinese text. The test method only
 * wraps changeSettings in a try/finally that puts back the seeded setting object, or removes it if
 * the row had none.
 */
package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.user.setting.LanguageSetActivity;
import com.selnetor.scrm.ui.user.setting.MessageNoticeActivity;
import com.selnetor.scrm.ui.user.setting.NoDisturbActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The quiet period, an app's notice switch and the language are saved to the member's
 * setting; the chosen language shows in the next screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Re-reads the nested setting object on each call, so waits never hold an old reference.
     */
    private static JsonObject setting() {
        return AppTest.server().store().row("member", "1").getAsJsonObject("setting");
    }

    @Test
    public void savesQuietPeriodNoticeSwitchAndLanguage() {
        AppTest.logIn();
        JsonObject member = AppTest.server().store().row("member", "1");
        // The setting object is deep-copied, or recorded as null when the row has none, so the
        // restore can either put it back or remove the key.
        JsonElement before = member.has("setting") ? member.get("setting").deepCopy() : null;
        try {
            changeSettings();
        } finally {
            // The store is shared by the JVM's tests: the other tests see the member's settings as seeded.
            if (before == null) member.remove("setting"); else member.add("setting", before);
        }
    }

    private void changeSettings() {

        NoDisturbActivity quiet = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        ((CompoundButton) quiet.findViewById(R.id.switch_disturbSwitch)).setChecked(true);
        AppTest.waitFor(() -> "1".equals(Store.str(setting().getAsJsonObject("noDistrub"), "status")));
        // The start time is not changed here, so 22:00 is the value saved along with the enabled
        // status.
        assertEquals("22:00", Store.str(setting().getAsJsonObject("noDistrub"), "stime"));

        MessageNoticeActivity notice = Robolectric.buildActivity(MessageNoticeActivity.class).setup().get();
        RecyclerView apps = notice.findViewById(R.id.rv_noticeType);
        // The third row (position 2) must be bound before its switch can be clicked.
        AppTest.waitFor(() -> apps.findViewHolderForAdapterPosition(2) != null);
        apps.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switch_noticeType).performClick();
        // Scans the notice app list for app_id 7. The wait ends only when that entry exists with
        // app_status "0", the value the click must produce.
        AppTest.waitFor(() -> {
            for (JsonElement app : setting().getAsJsonObject("notice").getAsJsonArray("type"))
                if ("7".equals(Store.str(app.getAsJsonObject(), "app_id"))) return "0".equals(Store.str(app.getAsJsonObject(), "app_status"));
            return false;
        });

        LanguageSetActivity language = Robolectric.buildActivity(LanguageSetActivity.class).setup().get();
        // The radio choice is saved by the save button, after which the screen finishes.
        language.findViewById(R.id.rbtn_traditionChinese).performClick();
        language.findViewById(R.id.btn_save).performClick();
        AppTest.waitFor(language::isFinishing);
        assertEquals("zh_tw", Store.str(setting(), "language"));
        // A new screen is built after the save, and its text must already be in traditional
        // characters.
        MessageNoticeActivity next = Robolectric.buildActivity(MessageNoticeActivity.class).setup().get();
        assertTrue(AppTest.texts(next).contains("接收新訊息通知"));
    }
}
