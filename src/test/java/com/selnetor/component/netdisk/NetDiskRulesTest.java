/*
 * Checks three net-disk rules through the real screens against the replacement server: a folder
 * cannot be moved into its own child, a member who is not a net-disk manager gets no management
 * controls on the company disk and the server refuses their folder creation, and a download paused
 * midway resumes with a Range request from the bytes already on disk. Each test clears the disk
 * tables and signs in through NetDiskTestSupport, opens screens with it, drives them by clicks
 * followed by settle(), and then checks the server's own listing through s.names or s.call.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.selnetor.component.netdisk.ui.disklist.companydisk.CompanyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the net-disk screens rest on: a folder can't be moved into itself, only net-disk managers manage the
 * company disk, and a paused download resumes from the bytes it kept.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskRulesTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own support
     * object with its own token, manager flag and list of opened screens.
     */
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    /**
     * Runs once before any test in the class, so the replacement server is up before start()
     * clears its tables and signs in.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every screen this test opened, so none of them outlives the
        // test.
        s.stop();
    }

    /**
     * Reads from the latest PopupWindow only, so it must be called right after the click that
     * showed the menu; an older popup would otherwise be searched.
     */
    private static View popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void folderNotMovedIntoItself() throws Exception {
        // Must come before the folders are created, because start() deletes every netdisk_document
        // row.
        s.start(ReplacementServer.ACCOUNT);
        // Type "0" is my disk and parent "0" is its root; the returned documents_id becomes the
        // parent of the second folder.
        String parent = s.folder("0", "0", "项目");
        s.folder("0", parent, "图纸");
        // Opened after both folders exist, so the first list load shows the parent folder alone at
        // row 0.
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);

        row(list, 0).findViewById(R.id.mrl_folderEdit).performClick();
        // peek leaves the started intent in the queue, so s.next can still take it; the peeked
        // copy is kept to hand the picker's result back later.
        popup(R.id.stv_move).performClick();
        Intent request = shadowOf(mine).peekNextStartedActivityForResult().intent;
        // The folder picker is another MyDiskActivity.
        MyDiskActivity picker = (MyDiskActivity) s.next(mine);
        RecyclerView folders = picker.findViewById(R.id.rv_disk_folder_list);
        // The first tap opens the parent folder inside the picker and the second opens its child,
        // so the chosen target lies inside the folder being moved; settle() lets each folder's
        // list load before the next tap.
        row(folders, 0).performClick();
        settle();
        row(folders, 0).performClick();
        settle();
        picker.findViewById(R.id.item_copy_move).performClick();
        // Robolectric does not route a finished activity's result on its own; this delivers the
        // picker's result code and intent to the calling screen.
        shadowOf(mine).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        // The refusal shows as a toast, and both listings are unchanged: the root still holds only
        // the parent folder, and the child is still under it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不能将文件夹移动"));
        assertEquals("[项目]", s.names("my", "0").toString());
        assertEquals("[图纸]", s.names("my", parent).toString());
    }

    @Test
    public void onlyManagersManageTheCompanyDisk() throws Exception {
        // The company folder (type "1") is made as the default account; signIn then switches
        // member without start(), so the folder stays.
        s.start(ReplacementServer.ACCOUNT);
        s.folder("1", "0", "制度");
        s.signIn("13800138001");
        // Must be set before open(), which injects the AppInfoService proxy once at that time; the
        // proxy answers isNetDiskManager with this flag.
        s.manager = false;
        CompanyDiskActivity company = s.open(CompanyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), CompanyDiskActivity.class));
        RecyclerView list = company.findViewById(R.id.rv_disk_folder_list);

        // The create and upload controls are both hidden for a non-manager.
        assertEquals(View.GONE, company.findViewById(R.id.fl_create_file).getVisibility());
        assertEquals(View.GONE, company.findViewById(R.id.fab_menu).getVisibility());
        // The row menu hides move, rename and delete but keeps share.
        row(list, 0).findViewById(R.id.mrl_folderEdit).performClick();
        assertEquals(View.GONE, popup(R.id.mrl_move).getVisibility());
        assertEquals(View.GONE, popup(R.id.mrl_rename).getVisibility());
        assertEquals(View.GONE, popup(R.id.mrl_delete).getVisibility());
        assertEquals(View.VISIBLE, popup(R.id.mrl_share).getVisibility());
        // and the server refuses the member all the same
        JsonObject refused = s.call("file_service/v3/netdisk/create_folder_do", "folder_name", "新", "folder_id", "0", "type", "1");
        // A nonzero code is the server's refusal, and the company root still lists only the one
        // folder.
        assertNotEquals(0, refused.get("code").getAsLong());
        assertEquals("[制度]", s.names("theCompany", "0").toString());
    }

    @Test
    public void pausedDownloadResumesFromItsOffset() throws Exception {
        // the video host a video's download_url points to: the first answer stalls after half the bytes
        byte[] video = new byte[4096];
        // Each byte holds its index modulo 256 (for example, index 300 holds 44), so the bytes
        // written at the end show their order as well as their count.
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        // Holds the first request's handler thread after it has sent half the file, so the
        // download stays at 2048 bytes until the test pauses it and counts down; await gives up
        // after 10 seconds.
        CountDownLatch stalled = new CountDownLatch(1);
        // A one-element array lets the handler lambda record the Range header it received, which
        // the test thread reads after the download finishes.
        String[] range = new String[1];
        // Port 0 makes the system pick a free port; the chosen port is read back to build the URL.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            String asked = ex.getRequestHeaders().getFirst("Range");
            try (OutputStream out = ex.getResponseBody()) {
                // A request without a Range header is the first one: it declares all 4096 bytes
                // but writes only 2048 and then waits on the latch.
                if (asked == null) {
                    ex.sendResponseHeaders(200, video.length);
                    out.write(video, 0, 2048);
                    out.flush();
                    stalled.await(10, TimeUnit.SECONDS);
                } else {
                    range[0] = asked;
                    // The regex keeps the first run of digits before the dash: "bytes=2048-" gives
                    // 2048.
                    int from = Integer.parseInt(asked.replaceAll("\\D*(\\d+)-.*", "$1"));
                    // Answers 206 with "bytes 2048-4095/4096" and the remaining 2048 bytes.
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
                    ex.sendResponseHeaders(206, video.length - from);
                    out.write(video, from, video.length - from);
                }
            } catch (Exception ignored) {
                // the paused download hung up
            }
        });
        // A cached pool gives each request its own thread, so the resumed request is served while
        // the first handler is still blocked on the latch.
        host.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        host.start();
        // finally stops the host even when an assertion fails.
        try {
            s.start(ReplacementServer.ACCOUNT);
            // Write access is granted before the download is requested.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/录像.mp4";
            // The document row is inserted into the server's store directly, not uploaded, so its
            // download_url can point at the local host; a file_size of 4096 matches the bytes
            // served.
            JsonObject doc = new JsonObject();
            for (String[] f : new String[][]{{"documents_name", "录像.mp4"}, {"folder_id", "0"}, {"_tree", "my"}, {"member_id", "1"},
                    {"company_id", "1"}, {"is_folder", "0"}, {"is_system", "0"}, {"vid", "7"}, {"download_url", url},
                    {"judgment_file_type", "video"}, {"file_size", "4096"}})
                doc.addProperty(f[0], f[1]);
            s.server.store().insert("netdisk_document", doc);
            // Opened after the insert, so the video is row 0.
            MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
            row(mine.findViewById(R.id.rv_disk_folder_list), 0).findViewById(R.id.mrl_folderEdit).performClick();
            popup(R.id.stv_download).performClick();
            // The test looks the task up under its URL.
            DownloadTask task = OkDownload.getInstance().getTask(url);
            // Each settle() takes about a second (40 sleeps of 25 ms), so this waits up to about
            // 100 seconds for the first half to arrive.
            for (int i = 0; i < 100 && task.progress.currentSize < 2048; i++) settle();
            assertEquals(2048, task.progress.currentSize);

            // the transfer list: tap the loading row to pause it, tap again to go on
            ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.commonTabLayout)).getChildAt(0);
            tabs.getChildAt(2).performClick();
            settle();
            // The pager's first child is the downloads page.
            RecyclerView downloads = ((ViewPager) mine.findViewById(R.id.vp_list)).getChildAt(0).findViewById(R.id.rv_list);
            View loading = null;
            // Rows are matched by name, and a row without a tv_name view is skipped.
            for (int i = 0; i < downloads.getAdapter().getItemCount(); i++) {
                View r = row(downloads, i);
                if (r.findViewById(R.id.tv_name) != null && "录像.mp4".contentEquals(((android.widget.TextView) r.findViewById(R.id.tv_name)).getText()))
                    loading = r;
            }
            // The first tap pauses the download; countDown then frees the stalled handler, whose
            // write fails quietly once the pause has hung up.
            loading.performClick();
            stalled.countDown();
            settle();
            // Paused with exactly the 2048 bytes received before the stall.
            assertEquals(Progress.PAUSE, task.progress.status);
            assertEquals(2048, task.progress.currentSize);

            // The second tap resumes, and the loop waits until the status reaches FINISH.
            loading.performClick();
            for (int i = 0; i < 100 && task.progress.status != Progress.FINISH; i++) settle();
            // The resumed request asked from byte 2048, and the saved file equals all 4096 bytes
            // in order.
            assertEquals("bytes=2048-", range[0]);
            assertArrayEquals(video, Files.readAllBytes(new File(task.progress.filePath).toPath()));
        } finally {
            // A delay of 0 stops the host at once, without waiting for open exchanges.
            host.stop(0);
        }
    }
}
