/*
 * Checks the update prompt end to end. The test inserts a release into a release table keyed by
 * version_id and deletes it in finally. Before launch it creates DownloadService itself and
 * registers that service's binder, so Home's bind receives the same instance the test inspects.
 * Home's update check shows the dialog with the version and notes. Confirming has the service
 * enqueue one DownloadManager request for the release's URL, carrying the current user's
 * Authorization header, and the dialog closes.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.service.DownloadService;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;


/**
 * A newer release on the server: Home's update check shows the dialog, and "update now" has DownloadService
 * (bound by Home) hand the package's download, with the user's token, to the system's download manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void showsTheNewReleaseAndDownloadsIt() {
        JsonObject release = new JsonObject();
        release.addProperty("version_id", "9901");
        release.addProperty("app_type", "2");
        release.addProperty("versions", "99.0.0");
        release.addProperty("version_code", "990");
        release.addProperty("is_update", "0");
        release.addProperty("app_size", "12.5MB");
        release.addProperty("update_instruction", "修复了若干问题");
        // Built from the test server's own address; the request's URI is later compared with this
        // exact string.
        release.addProperty("download_url", AppTest.server().url() + "/files/scrm-99.apk");
        // Declares version_id as the release table's key, which the delete in finally matches on.
        AppTest.server().store().table("release", "version_id");
        AppTest.server().store().insert("release", release);
        try {
            update(release);
        } finally {
            AppTest.server().store().delete("release", "9901");
        }
    }

    private void update(JsonObject release) {
        AppTest.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so no runtime request interrupts the download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the system's part in binding: the service Home binds to hands out its binder
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The test keeps this binder to read the download id afterwards.
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(new Intent(app, DownloadService.class));
        // Any bind to DownloadService now receives this binder, so Home and the test share one
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);

        AppTest.launch();
        AppTest.next(HomeActivity.class);
        // The dialog appears only after the release check answers, so the test waits until it is
        // showing.
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：99.0.0", ((TextView) dialog.findViewById(R.id.tv_versionCode)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_updateNotice)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Runs the work queued by the click before the download manager is inspected.
        AppTest.idle();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Exactly one request, so the click enqueued a single download.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(binder.getDownloadId());
        ShadowDownloadManager.ShadowRequest r = shadowOf(request);
        assertEquals(Store.str(release, "download_url"), r.getUri().toString());
        // The header value comes from the current user's headers, so the download is authorized as
        // the signed-in user.
        assertTrue(r.getRequestHeaders().contains(new Pair<>("Authorization", GlobalVariables.getInstance().getHeader().get("Authorization"))));
        assertFalse(dialog.isShowing());
    }
}
