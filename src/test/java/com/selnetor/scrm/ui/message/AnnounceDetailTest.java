/*
 * Tests the announcement detail screen end to end. The test seeds an announcement that carries one
 * stored file, plus a matching message, then opens the detail with both ids. It checks the read
 * count, the message's read status, the reader list and the downloaded attachment. The download
 * needs setup before the activity starts: external storage is mounted, any earlier copy of the
 * target file is deleted, and a Robolectric-built DownFileService is registered for bindService.
 * The finally block removes the file and the message row because the store is shared.
 */
package com.selnetor.scrm.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnetor.goengine.permission.PermissionActivity;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.service.DownFileService;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.message.announcement.detail.AnnounceDetailActivity;
import com.selnetor.scrm.ui.message.announcement.readdetail.AnnounceAnalyseActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An announcement opened from its message is read (the message too), its read list shows
 * who has and has not read it, and its attachment downloads through DownFileService after the
 * storage permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnounceDetailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void readsTheAnnouncementListsReadersAndDownloadsItsAttachment() throws Exception {
        Store store = AppTest.server().store();
        byte[] bytes = "考勤制度全文".getBytes(StandardCharsets.UTF_8);
        // The bytes are kept so the downloaded copy can be compared with them. The id of the
        // returned stored file goes into extra_file.
        Store.StoredFile file = store.saveFile("考勤制度5901.txt", "text/plain", bytes, "1");
        // Reuses the list test's builder. push_status 2 is the value that list test treats as
        // published.
        JsonObject announcement = AnnounceListTest.announcement("5901", "新版考勤制度", "2", 1700000000L);
        JsonArray files = new JsonArray();
        files.add(file.id);
        announcement.add("extra_file", files);
        store.insert("announcement", announcement);
        // The message id equals the announcement id, and the intent passes both ids.
        JsonObject message = MessageCentreTest.message("5901", "7", "0", "新版考勤制度", "", 1700000000L);
        message.addProperty("subject", "新版考勤制度");
        store.insert("message", message);
        AppTest.logIn();
        // Marks external storage as mounted so the download target under it can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = FileTypeUtils.getDownloadFile("考勤制度5901.txt");
        // Deletes any copy left by an earlier run, so the final read proves that this run
        // downloaded the file.
        saved.delete();
        DownFileService service = Robolectric.buildService(DownFileService.class).create().get();
        // Maps DownFileService's component to this instance's binder, so a bindService call from
        // the app connects to this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(AppTest.context(), DownFileService.class), service.onBind(new Intent()));

        Intent open = new Intent(AppTest.context(), AnnounceDetailActivity.class)
                .putExtra(AnnounceDetailActivity.ANNOUNCE_ID, 5901).putExtra("messageId", 5901L);
        AnnounceDetailActivity detail = AppTest.start(open);
        // Opening the detail both renders a read count of 1 and sets the message's server status
        // to 1. The test waits for the two together.
        AppTest.waitFor(() -> AppTest.texts(detail).contains(detail.getString(R.string.textReadPerson, 1)) && "1".equals(Store.str(store.row("message", "5901"), "status")));
        assertTrue(AppTest.texts(detail).contains("新版考勤制度"));

        detail.findViewById(R.id.tvReadNum).performClick();
        // Tapping the read count opens the reader list, which must show a read count of 1 and the
        // expected reader.
        AnnounceAnalyseActivity analyse = AppTest.next(AnnounceAnalyseActivity.class);
        AppTest.waitFor(() -> AppTest.texts(analyse).contains(analyse.getString(R.string.textReadNum, 1)));
        assertTrue(AppTest.texts(analyse).contains("张伟"));

        RecyclerView attachments = detail.findViewById(R.id.rvNotice);
        // Waits for the single attachment row to be laid out.
        AppTest.waitFor(() -> attachments.getChildCount() == 1);
        attachments.getChildAt(0).findViewById(R.id.ll_download).performClick();
        // Download goes through PermissionActivity first.
        PermissionActivity ask = AppTest.next(PermissionActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        // Grants both storage permissions in the shadow. It then hands the activity a granted
        // result for exactly the permissions it requested, with request code 1.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The check text appears once the download has finished.
        AppTest.waitFor(() -> AppTest.texts(detail).contains(detail.getString(R.string.text_check)));
        try {
            assertEquals("考勤制度全文", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            saved.delete();
            // The store is shared by the JVM's tests: the message service's test counts the user's messages.
            store.delete("message", "5901");
        }
    }
}
