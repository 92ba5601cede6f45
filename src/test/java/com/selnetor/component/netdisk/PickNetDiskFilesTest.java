/*
 * Plays the part of another screen that asks for net-disk files. A bare activity routes to the
 * home with the file open type, the test walks into my disk, opens a folder and ticks its one
 * file, then confirms. It checks that both screens finish and that the home returns RESULT_OK with
 * the ticked file under "Result". The folder and file are made on the server before any screen
 * opens.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.home.NetWorkDiskHomeActivity;
import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.goservice.app.RouterUtils;
import com.selnetor.goservice.app.bean.NetDiskFolderInfo;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Another screen picks net-disk files (as the mail composer does for attachments): the home opens, the
 * chosen disk lets files be ticked (folders open, with the path shown), and the ticked files come back under
 * "Result".
 */
@RunWith(RobolectricTestRunner.class)
public class PickNetDiskFilesTest {
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void pickFilesForAnotherScreen() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        String folder = s.folder("0", "0", "附件");
        // The file goes into the new folder, not the root, so picking it needs a folder to be
        // opened first.
        s.upload("0", folder, "价格表.xlsx", "prices".getBytes());
        Activity composer = Robolectric.setupActivity(Activity.class);

        // The last argument comes back as the request code of the started activity; the 9 is
        // passed through unchecked.
        RouterUtils.toNetDisk(composer, "/netdisk/NetWorkDiskHomeActivity", NetDiskOpenType.FILE.getValue(), 9, 3);
        assertEquals(3, shadowOf(composer).peekNextStartedActivityForResult().requestCode);
        NetWorkDiskHomeActivity home = (NetWorkDiskHomeActivity) s.next(composer);
        home.findViewById(R.id.tv_disk_mine).performClick();
        MyDiskActivity mine = (MyDiskActivity) s.next(home);

        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);
        BreadcrumbView path = mine.findViewById(R.id.bv);
        // In pick mode the breadcrumb path is shown.
        assertEquals(View.VISIBLE, path.getVisibility());
        // Row 0 at the root is the folder, and tapping it opens the folder; the path then holds
        // two crumbs, the disk and the folder.
        row(list, 0).performClick();
        settle();
        assertEquals("[我的网盘, 附件]", path.getCrumbs().toString());
        // Inside the folder, row 0 is the uploaded file, and tapping it ticks the file.
        row(list, 0).performClick();
        settle();
        // Confirming closes my disk and the home together, and the home carries the result back to
        // the caller.
        mine.findViewById(R.id.item_copy_move).performClick();
        settle();

        assertTrue(mine.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        ArrayList<NetDiskFolderInfo> result = (ArrayList<NetDiskFolderInfo>) shadowOf(home).getResultIntent().getSerializableExtra("Result");
        assertEquals(1, result.size());
        assertEquals("价格表.xlsx", result.get(0).getName());
        // 6 is the length of the "prices" bytes.
        assertEquals(6, result.get(0).getFileSize());
        assertTrue(result.get(0).getFileID() > 0);
    }
}
