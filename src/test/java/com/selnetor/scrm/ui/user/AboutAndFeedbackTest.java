/*
 * Walks from Home's avatar through settings to the release notes, then to the feedback screen,
 * against the shared server store. Two release rows, 100000 s apart, are seeded. The notes list is
 * checked through its adapter for order and through its row views for the year-and-month label.
 * Feedback is checked first for the empty-content error and then for the row the server stores. A
 * DownloadService binder is registered before any screen starts, because About binds that service.
 * The finally block deletes both releases so later tests don't see a newer version.
 */
package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ReleaseNotesAdapter;
import com.selnetor.scrm.entity.ReleaseNotesEntity;
import com.selnetor.scrm.service.DownloadService;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.user.about.AboutActivity;
import com.selnetor.scrm.ui.user.about.ReleaseNotesActivity;
import com.selnetor.scrm.ui.user.setting.SettingActivity;
import com.selnetor.scrm.ui.user.suggest.SuggestionActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/**
 * From Home's avatar: settings ▸ About opens the release notes (newest first, dated year 年 month 月); the
 * feedback screen asks for content, then sends what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Builds a release row whose release_time is in seconds. Every release here carries the same
     * instruction text.
     */
    private static JsonObject release(String id, String version, long time) {
        JsonObject r = new JsonObject();
        r.addProperty("version_id", id);
        r.addProperty("app_type", 2);
        r.addProperty("versions", version);
        r.addProperty("release_time", time);
        r.addProperty("version_instruction", "修复若干问题");
        return r;
    }

    /**
     * Reads versions from the adapter's data rather than from views, so the order is checked over
     * every item, not only the rows laid out on screen.
     */
    private static List<String> versions(RecyclerView list) {
        List<ReleaseNotesEntity> data = ((ReleaseNotesAdapter) list.getAdapter()).getData();
        return data.stream().map(ReleaseNotesEntity::getVersion).collect(Collectors.toList());
    }

    @Test
    public void showsReleaseNotesNewestFirstAndSendsFeedback() {
        Store store = AppTest.server().store();
        // keyed by version_id, as UpdateTest keys it (whichever test creates the table first)
        store.table("release", "version_id");
        // The newer release is 1900100000 − 1900000000 = 100000 s later (about 27.8 hours), so it
        // must sort first. insert's returned row is kept for the key lookup in cleanup.
        JsonObject older = store.insert("release", release("6701", "9.1.0", 1900000000L));
        JsonObject newer = store.insert("release", release("6702", "9.2.0", 1900100000L));
        try {
            AppTest.logIn();
            // The system hands a bound service its component name (About binds the update download).
            DownloadService downloads = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(AppTest.context(), DownloadService.class), downloads.onBind(new Intent()));

            HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
            home.findViewById(R.id.iv_userHead).performClick();
            UserCenterActivity centre = AppTest.next(UserCenterActivity.class);
            centre.findViewById(R.id.stv_setting).performClick();
            AppTest.next(SettingActivity.class).findViewById(R.id.stv_aboutUs).performClick();
            AppTest.next(AboutActivity.class).findViewById(R.id.stv_versionIntroduce).performClick();
            ReleaseNotesActivity notes = AppTest.next(ReleaseNotesActivity.class);
            RecyclerView list = notes.findViewById(R.id.recycler_view);
            // Waiting for the older version shows the list has loaded; the order check below
            // assumes both versions are present.
            AppTest.waitFor(() -> versions(list).contains("9.1.0"));
            // A smaller index means earlier in the list, so the newer version must come before the
            // older one.
            assertTrue(versions(list).indexOf("9.2.0") < versions(list).indexOf("9.1.0"));
            // the release's date reads year 年 month 月 (1900000000 s is 2030-03-17)
            AppTest.idle();
            assertNotNull(UserViews.row(list, "2030年3月"));

            // centre is still the earlier UserCenterActivity instance, so feedback is reached from
            // it directly, without navigating back.
            centre.findViewById(R.id.stv_suggestions).performClick();
            SuggestionActivity suggest = AppTest.next(SuggestionActivity.class);
            suggest.findViewById(R.id.btn_submit).performClick();
            // Submitting an empty field puts the error on the TextInputLayout. String.valueOf
            // turns the CharSequence, or a null error, into a string the assertion can compare.
            assertEquals("请输入内容", String.valueOf(((TextInputLayout) suggest.findViewById(R.id.til_suggestion)).getError()));
            ((EditText) suggest.findViewById(R.id.et_suggestionContent)).setText("希望客户列表可以批量导出6701");
            suggest.findViewById(R.id.btn_submit).performClick();
            // The server must hold a feedback row whose content is exactly the typed text.
            AppTest.waitFor(() -> store.find("feedback", "content", "希望客户列表可以批量导出6701") != null);
        } finally {
            // The store is shared by the JVM's tests: a newer release would make Home offer the update.
            store.delete("release", Store.str(older, store.keyOf("release")));
            store.delete("release", Store.str(newer, store.keyOf("release")));
        }
    }
}
