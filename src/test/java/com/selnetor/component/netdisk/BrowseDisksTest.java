/*
 * Robolectric tests run the net-disk screens against a stub server that is started once per class.
 * A NetDiskTestSupport instance seeds folders and uploads through the server, opens activities,
 * builds whatever activity a screen started, and reads back the names stored for a list. Each test
 * starts the support with an account, seeds content, then drives taps, calling settle() after each
 * request so replies reach the lists before they are read. The media viewer's actions are checked
 * by calling ActionHandler directly with the file id the viewer received, and the net disk's
 * handler activity is followed through to its result.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.selnetor.library.mediaplayer.action.ActionHandler;
import cn.selnetor.library.mediaplayer.picture.Picture;
import cn.selnetor.library.mediaplayer.picture.PictureActivity;

import com.selnetor.component.netdisk.ui.action.NetDiskHandleActionActivity;
import com.selnetor.component.netdisk.ui.disklist.collectiondisk.CollectionDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.sharedisk.ShareDiskActivity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browsing the disks. Folders open in place (title, back to the parent), an image opens in the media
 * viewer, whose "collect" runs through NetDiskHandleActionActivity; the share disk lists what a colleague shared,
 * the favourites list what was collected.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDisksTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own support
     * object; only the server is shared.
     */
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        // Static and run once for the class, before any test's s.start().
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        s.stop();
    }

    /**
     * Reads the name shown in the given row of a disk list.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_folderName)).getText().toString();
    }

    @Test
    public void browseFoldersPreviewAndOtherDisks() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        // The returned folder id is used as the upload's parent and later as the id of the shared
        // document.
        String plans = s.folder("0", "0", "方案");
        // The four bytes begin with the PNG signature.
        s.upload("0", plans, "logo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);

        // Row 0 is the folder 方案; it opens in the same screen, changing the title and the list
        // contents.
        row(list, 0).performClick();
        settle();
        assertEquals("方案", mine.getTitle().toString());
        assertEquals("logo.png", name(list, 0));

        // the image opens in the media viewer, from the server's file_flow
        row(list, 0).performClick();
        // Clicking the image only records the viewer intent; the viewer itself is not built.
        Intent viewer = shadowOf(mine).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<Picture> pictures = viewer.getParcelableArrayListExtra("EXTRA_DATA");
        // The picture URL is formed from the stub server's base URL plus the file_flow path.
        assertTrue(pictures.get(0).getUrl().startsWith(s.server.url() + "/file_service/v3/file_flow/"));

        // the viewer's "collect" is handled by the net disk
        ActionHandler.startCollect(mine, NetDiskHandleActionActivity.class, pictures.get(0).getFileId());
        // s.next builds the activity that `mine` just started, here the net disk's action handler.
        NetDiskHandleActionActivity handler = (NetDiskHandleActionActivity) s.next(mine);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(handler).getResultCode());
        assertTrue(handler.isFinishing());
        // The collect action is checked on the server, whose favourites root now holds the image.
        assertEquals("[logo.png]", s.names("myCollect", "0").toString());

        // Back from inside a folder returns to the parent listing, titled 我的网盘.
        mine.onBackPressed();
        settle();
        assertEquals("我的网盘", mine.getTitle().toString());
        assertEquals("方案", name(list, 0));

        // A separate favourites screen lists what the handler collected.
        CollectionDiskActivity favourites = s.open(CollectionDiskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionDiskActivity.class));
        assertEquals("logo.png", name(favourites.findViewById(R.id.rv_disk_folder_list), 0));

        // a colleague's share, opened into its folder
        s.call("file_service/v3/netdisk/share_do", "member_ids", "2", "documents_ids", plans);
        // The share above went to member 2; signing in with this number makes that colleague the
        // current user.
        s.signIn("13800138001");
        ShareDiskActivity shared = s.open(ShareDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareDiskActivity.class));
        list = shared.findViewById(R.id.rv_disk_folder_list);
        assertEquals("方案", name(list, 0));
        row(list, 0).performClick();
        settle();
        // Opening the shared folder lists its contents from the sharer's disk.
        assertEquals("logo.png", name(list, 0));
    }

    @Test
    public void viewerSavesAFileIntoMyDisk() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        String plans = s.folder("0", "0", "方案");
        s.upload("0", plans, "logo.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);
        row(list, 0).performClick();
        settle();
        // The first click enters 方案; the second opens logo.png in the viewer.
        row(list, 0).performClick();
        ArrayList<Picture> pictures = shadowOf(mine).getNextStartedActivity().getParcelableArrayListExtra("EXTRA_DATA");

        // the viewer's "add to my disk": the handler stays for the folder picker's answer
        ActionHandler.startAddToMyDisk(mine, NetDiskHandleActionActivity.class, pictures.get(0).getFileId());
        // Unlike collect, this action starts the folder picker and waits, so the handler must not
        // finish yet.
        NetDiskHandleActionActivity handler = (NetDiskHandleActionActivity) s.next(mine);
        assertFalse(handler.isFinishing());
        // The request is peeked, not popped, because s.next then takes the same started activity
        // to build the picker.
        Intent request = shadowOf(handler).peekNextStartedActivityForResult().intent;
        MyDiskActivity picker = (MyDiskActivity) s.next(handler);
        // Confirms the picker's current folder, the root.
        picker.findViewById(R.id.item_copy_move).performClick();
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to the handler by hand.
        shadowOf(handler).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(handler).getResultCode());
        assertTrue(s.names("my", "0").contains("logo.png"));
    }
}
