/*
 * Robolectric tests manage files in My disk against a stub server started once per class. Small
 * helpers open an item's popup menu and tap a row, fill and confirm the input dialog, and accept
 * an alert; each ends with settle() so the server reply has arrived. Moves, copies and saves all
 * go through the folder picker, which is another MyDiskActivity started for a result. Its result
 * has to be handed back to the opener by hand, because Robolectric does not deliver it. Outcomes
 * are checked on the server through names(), direct API calls and the stub's stored rows rather
 * than only on screen.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.sharedisk.ShareDiskActivity;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Managing files in My disk (new folder, rename, move through the folder picker, collect, delete, share
 * to a colleague), the batch bar, and a colleague saving the shared file into their own disk.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageFilesTest {
    /**
     * One support object per test; the server started in server() is shared.
     */
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test signs in.
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        // Runs after each test to stop what s.start began.
        s.stop();
    }

    /** The item's "more" menu, then one of its rows. */
    private static void menu(RecyclerView list, int position, int action) {
        // mrl_folderEdit is the row's more button; the popup it opens is read back from the
        // application shadow.
        row(list, position).findViewById(R.id.mrl_folderEdit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        settle();
    }

    private static void input(String text) {
        // Uses the most recent dialog, so it must be called right after the action that shows it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_infoInput)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the request started by the positive button.
        settle();
    }

    /** In the folder picker the screen opened: enter the row's folder (or stay at the root) and confirm. */
    private void pickFolder(MyDiskActivity from, Integer folderRow) throws Exception {
        // Peeks the request first, because s.next pops the same started activity to build the
        // picker.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        MyDiskActivity picker = (MyDiskActivity) s.next(from);
        // A null row confirms the root; a row number enters that folder before confirming.
        if (folderRow != null) {
            row(picker.findViewById(R.id.rv_disk_folder_list), folderRow).performClick();
            settle();
        }
        picker.findViewById(R.id.item_copy_move).performClick();
        // The picker's result code and intent are delivered to the opener by hand.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /**
     * Joins the text of every TextView under a view, depth first, so a row can be matched by a
     * name anywhere inside it.
     */
    private static String textOf(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(textOf(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    @Test
    public void fileMenuOffersCopyAfterAFoldersMenu() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        String folder = s.folder("0", "0", "客户");
        s.upload("0", "0", "报价.xlsx", "price".getBytes());
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);

        // a folder's menu has no copy row; the same menu then shown for the file has one
        row(list, 0).findViewById(R.id.mrl_folderEdit).performClick();
        // The popup is kept, because the second row's menu is checked on this same window.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 0 is the folder, listed before the file, and its menu hides the copy row.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.mrl_copy).getVisibility());
        popup.dismiss();
        row(list, 1).findViewById(R.id.mrl_folderEdit).performClick();
        // Reopened for the file, the same window shows the copy row again.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.mrl_copy).getVisibility());
        popup.getContentView().findViewById(R.id.stv_copy).performClick();
        settle();
        // Row 0 in the picker is 客户, so the copy lands inside that folder.
        pickFolder(mine, 0);
        assertEquals("[报价.xlsx]", s.names("my", folder).toString());
    }

    @Test
    public void manageFiles() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        s.upload("0", "0", "报价.xlsx", "price".getBytes());
        s.upload("0", "0", "说明.txt", "read me".getBytes());
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));
        RecyclerView list = mine.findViewById(R.id.rv_disk_folder_list);

        mine.findViewById(R.id.tv_create_file).performClick();
        input("客户");
        // The listing puts the new folder first and 说明.txt, uploaded last, before 报价.xlsx.
        assertEquals("[客户, 说明.txt, 报价.xlsx]", s.names("my", "0").toString());

        menu(list, 0, R.id.stv_rename);
        input("重要客户");
        // The folder's id is the first documents_id in the server's my listing, which lists the
        // folder first.
        String folder = s.call("file_service/v3/netdisk/list", "list_type", "my").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("documents_id").getAsString();
        assertEquals("重要客户", s.names("my", "0").get(0));

        // move 报价.xlsx into the folder: the picker is My disk opened to choose a folder
        menu(list, 2, R.id.stv_move);
        // Picker row 0 is 重要客户, the move's target.
        pickFolder(mine, 0);
        // subList(1, 2) skips the folder at index 0, leaving only the root's remaining file.
        assertEquals("[说明.txt]", s.names("my", "0").subList(1, 2).toString());
        assertEquals("[报价.xlsx]", s.names("my", folder).toString());

        // After the move, row 1 is 说明.txt.
        menu(list, 1, R.id.stv_collect);
        assertEquals("[说明.txt]", s.names("myCollect", "0").toString());

        // share 说明.txt with 李娜 (member 2) through the colleague picker
        menu(list, 1, R.id.stv_share);
        MultiChooseActivity colleaguePicker = (MultiChooseActivity) s.next(mine);
        RecyclerView colleagues = colleaguePicker.findViewById(R.id.contacts_recyclerview);
        // Colleague rows are matched by their combined text, so the name may sit in any child
        // view.
        for (int i = 0; i < colleagues.getAdapter().getItemCount(); i++)
            if (textOf(row(colleagues, i)).contains("李娜")) {
                row(colleagues, i).performClick();
                break;
            }
        colleaguePicker.findViewById(R.id.btn_choose_sure).performClick();
        settle();
        // The share is checked in the stub's netdisk_share table, which now holds member 2.
        assertEquals("2", s.server.store().rows("netdisk_share").get(0).get("member_id").getAsString());

        // the batch bar: select both rows, delete them
        row(list, 0).performLongClick();
        settle();
        // A long press switches the list into selection mode and shows the batch bar.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_check_control_layout).getVisibility());
        // the list takes one tap per 300 ms
        row(list, 0).performClick();
        settle();
        row(list, 1).performClick();
        // The counter only has to contain "2"; its surrounding wording is not checked.
        assertTrue(((android.widget.TextView) mine.findViewById(R.id.tv_checked_count)).getText().toString().contains("2"));
        ViewGroup actions = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.ctl_action_tabLayout)).getChildAt(0);
        // The fourth action tab opens a popup that holds the delete row.
        actions.getChildAt(3).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        confirm();
        // Deleting both rows leaves the root empty.
        assertEquals("[]", s.names("my", "0").toString());
        // The batch bar hides once the delete completes.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_check_control_layout).getVisibility());

        // 李娜 saves what was shared to her own disk (shared before the delete: gone with it)
        s.upload("0", "0", "手册.pdf", "manual".getBytes());
        // The root was empty, so the first listed item is the new manual.
        String manual = s.call("file_service/v3/netdisk/list", "list_type", "my").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("documents_id").getAsString();
        s.call("file_service/v3/netdisk/share_do", "member_ids", "2", "documents_ids", manual);
        // This number signs in member 2, the colleague the manual was shared with.
        s.signIn("13800138001");
        ShareDiskActivity shared = s.open(ShareDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareDiskActivity.class));
        list = shared.findViewById(R.id.rv_disk_folder_list);
        // On the share disk the stv_delete row starts the folder picker for a result, as the next
        // lines show.
        menu(list, 0, R.id.stv_delete);
        // The same peek, build and forward steps as pickFolder, written out because that helper
        // only accepts a MyDiskActivity opener.
        Intent request = shadowOf(shared).peekNextStartedActivityForResult().intent;
        MyDiskActivity picker = (MyDiskActivity) s.next(shared);
        picker.findViewById(R.id.item_copy_move).performClick();
        shadowOf(shared).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // The manual now lies in member 2's own root, confirmed at the root folder.
        assertEquals("[手册.pdf]", s.names("my", "0").toString());
    }
}
