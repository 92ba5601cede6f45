/*
 * Exercises the transfer features of the my-disk screen against the replacement server.
 * uploadAndDownload uploads through the image picker's result and through a FileFlowItem event-bus
 * message, and checks both the server listing and the on-screen list. It then downloads a file
 * from its row menu, checks the saved bytes and its transfer row, deletes it together with its
 * file, and finds the upload on the uploads page. everyCheckedTransferIsCounted writes three
 * upload and three download records straight into the transfer stores, then ticks three rows on
 * each page.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.ui.common.choosefile.BlankActivity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uploading picked files into the open folder (a picture through the image picker, a video through the
 * NOS upload) and downloading a file; both show in the transfer list, where a download is deleted with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The texts of a list's rows (by position; "" for a row without that view). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row() lays out each position before reading it, so rows off screen are bound too; ""
            // keeps the list's indexes equal to adapter positions.
            TextView view = row(list, i).findViewById(id);
            out.add(view == null ? "" : view.getText().toString());
        }
        return out;
    }

    @Test
    public void uploadAndDownload() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        // Write access is granted before the download later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Uploaded before the screen opens, so the first list load already shows it.
        s.upload("0", "0", "年报.pdf", "annual report".getBytes());
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);

        // upload a picture: the button offers the pickers; the image picker (BlankActivity) answers with the photo
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "合照.jpg");
        Files.write(photo.toPath(), "jpeg".getBytes());
        mine.findViewById(R.id.fab_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_upload_image).performClick();
        // The image option starts BlankActivity, which in turn starts a gallery request for a
        // result.
        BlankActivity images = (BlankActivity) s.next(mine);
        Intent gallery = shadowOf(images).peekNextStartedActivityForResult().intent;
        // The gallery is answered with the photo's file Uri, as a picker would return it.
        shadowOf(images).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two settles give the upload and the list refresh about two seconds.
        settle();
        settle();
        assertTrue(s.names("my", "0").contains("合照.jpg"));
        // The photo must appear on screen as well, not only on the server.
        assertTrue(texts(list, R.id.tv_folderName).contains("合照.jpg"));

        // a document and a video as the file picker (SelectFileActivity) hands them over; the video goes through
        // the NOS upload, the server's callback keeping it in the folder
        mine.findViewById(R.id.fab_menu).performClick();
        // The menu option is opened, but the picker is skipped: its handover is posted as a
        // message directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_upload_document).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "合同.docx");
        Files.write(picked.toPath(), "contract".getBytes());
        UploadEntity entity = new UploadEntity();
        entity.setName(picked.getName());
        entity.setUrl(picked.getPath());
        entity.setSize(picked.length());
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "片段.mp4");
        // The video is 4000 zero bytes.
        Files.write(clip.toPath(), new byte[4000]);
        UploadEntity video = new UploadEntity();
        video.setName(clip.getName());
        video.setUrl(clip.getPath());
        video.setSize(clip.length());
        // The message tagged "FileFlowItem" carries both entities in one list, and it is posted on
        // the default EventBus.
        FlowItemMessage<UploadEntity> message = new FlowItemMessage<>(null, 0, "FileFlowItem");
        message.setDatas(java.util.Arrays.asList(entity, video));
        EventBus.getDefault().post(message);
        settle();
        settle();
        assertTrue(s.names("my", "0").contains("合同.docx"));
        // The video must be listed exactly once, even though it arrives through the NOS upload and
        // the server's callback.
        assertEquals(1, java.util.Collections.frequency(s.names("my", "0"), "片段.mp4"));
        assertTrue(texts(list, R.id.tv_folderName).contains("合同.docx"));

        // download 年报.pdf from its menu
        int report = texts(list, R.id.tv_folderName).indexOf("年报.pdf");
        row(list, report).findViewById(R.id.mrl_folderEdit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.stv_download).performClick();
        settle();

        // the transfer list (third page): downloads, then uploads
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.commonTabLayout)).getChildAt(0);
        // Index 2 is the third tab, the transfer list.
        tabs.getChildAt(2).performClick();
        settle();
        ViewPager pages = mine.findViewById(R.id.vp_list);
        // The pager's first child is the downloads page.
        RecyclerView downloads = (RecyclerView) ((ViewGroup) pages.getChildAt(0)).findViewById(R.id.rv_list);
        int row = texts(downloads, R.id.tv_name).indexOf("年报.pdf");
        assertTrue(row >= 0);
        // "annual report" is 13 bytes, so the size text starts "13 B ".
        assertTrue(((TextView) row(downloads, row).findViewById(R.id.tv_msg)).getText().toString().startsWith("13 B "));
        // The saved file is found in OkDownload's folder by its name suffix; exactly one must
        // exist, holding the uploaded bytes.
        File[] saved = new File(com.lzy.okserver.OkDownload.getInstance().getFolder()).listFiles((dir, name) -> name.endsWith("年报.pdf"));
        assertEquals(1, saved.length);
        assertArrayEquals("annual report".getBytes(), Files.readAllBytes(saved[0].toPath()));

        // delete it from the list, with its file: long press, tick, delete
        row(downloads, row).performLongClick();
        settle();
        ((android.widget.CheckBox) row(downloads, row).findViewById(R.id.acb_file)).performClick();
        settle();
        mine.findViewById(R.id.item_copy_move).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        settle();
        // Both the row and the saved file are gone.
        assertTrue(!texts(downloads, R.id.tv_name).contains("年报.pdf"));
        assertTrue(!saved[0].exists());

        // The pager can hold both pages as children, so the uploads list is taken as the page's
        // list that is not the downloads list.
        pages.setCurrentItem(1);
        settle();
        RecyclerView uploads = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            RecyclerView rv = page.findViewById(R.id.rv_list);
            if (rv != downloads) uploads = rv;
        }
        assertTrue(texts(uploads, R.id.tv_name).contains("合同.docx"));
        // The upload row shows both the document's name and the completion text.
        assertTrue(texts(uploads, R.id.tv_success).contains("上传完成"));
    }

    @Test
    public void everyCheckedTransferIsCounted() throws Exception {
        // start() only clears the disk tables; the transfer records below are written directly,
        // with no real transfer.
        s.start(ReplacementServer.ACCOUNT);
        // three downloads and three uploads: failed, paused, finished
        int[] statuses = {Progress.ERROR, Progress.PAUSE, Progress.FINISH};
        for (int i = 0; i < statuses.length; i++) {
            // Each upload task is tagged "up0" to "up2" and saved with its status forced; each
            // download Progress is stored through DownloadManager.
            UploadTask<String> upload = OkUpload.request("up" + i, OkGo.<String>post(s.server.url()));
            upload.progress.status = statuses[i];
            upload.save();
            Progress download = new Progress();
            download.tag = "down" + i;
            download.fileName = "文件" + i + ".txt";
            download.status = statuses[i];
            download.request = OkGo.get(s.server.url());
            DownloadManager.getInstance().replace(download);
        }
        // Opened after the records are written, so the transfer pages load all six.
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        settle();
        ViewPager pages = mine.findViewById(R.id.vp_list);
        // Page 0 is the downloads and page 1 the uploads; both run the same checks.
        for (int page = 0; page < 2; page++) {
            pages.setCurrentItem(page);
            settle();
            // The list is reached through the fragment the adapter holds for that page.
            RecyclerView list = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(page).getView().findViewById(R.id.rv_list);
            // A long press on row 0 enters selection mode before the ticks.
            row(list, 0).performLongClick();
            settle();
            // the failed, the paused and (below the title row) the finished one
            for (int position : new int[]{0, 1, 3}) {
                ((android.widget.CheckBox) row(list, position).findViewById(R.id.acb_file)).performClick();
                settle();
            }
            // Three ticks, one per status, must give a count of three.
            assertEquals("已选择3个文件", ((TextView) mine.findViewById(R.id.tv_checked_count)).getText().toString());
            // Back is pressed after each page's check, before the next page is opened.
            mine.onBackPressed();
            settle();
        }
    }
}
