package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.user.about.AboutActivity;
import com.selnetor.scrm.ui.user.security.AccountSecurityActivity;
import com.selnetor.scrm.ui.user.setting.LanguageSetActivity;
import com.selnetor.scrm.ui.user.setting.MessageNoticeActivity;
import com.selnetor.scrm.ui.user.setting.NoDisturbActivity;
import com.selnetor.scrm.ui.user.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The settings hub clears the cache (and then disables the row) and opens each setting's screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void clearsTheCacheAndOpensEachSetting() throws IOException {
        AppTest.logIn();
        File cached = new File(AppTest.context().getCacheDir(), "picture.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.stv_clearCache).isEnabled());
        settings.findViewById(R.id.stv_clearCache).performClick();
        assertFalse(cached.exists());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(settings.findViewById(R.id.stv_clearCache).isEnabled());

        settings.findViewById(R.id.stv_accountSecurity).performClick();
        AppTest.next(AccountSecurityActivity.class);
        settings.findViewById(R.id.stv_noDisturb).performClick();
        AppTest.next(NoDisturbActivity.class);
        settings.findViewById(R.id.stv_message).performClick();
        AppTest.next(MessageNoticeActivity.class);
        settings.findViewById(R.id.stv_language).performClick();
        AppTest.next(LanguageSetActivity.class);
        // (About binds the update download; AboutAndFeedbackTest opens it)
        settings.findViewById(R.id.stv_aboutUs).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
