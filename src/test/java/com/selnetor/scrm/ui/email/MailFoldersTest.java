/*
 * Checks folder management on the Mail page end to end against the test server's store. Two mails
 * are first delivered to the receiving mailbox. The test then creates two folders through the more
 * popup's input dialog, renames one and deletes it, and finally batch-selects both inbox mails and
 * moves them into the folder that remains. The folder helper reads the server's mail_folder rows
 * directly, and shown reads the folder list the app cached in Hawk, so each step waits until the
 * server and the app agree. The popup and dialog helpers act on the latest window Robolectric
 * recorded, and layout gives lists a size so their rows get view holders.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnetor.scrm.ui.home.HomeActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Mail ▸ more creates a folder, renames and deletes an empty one; batch edit selects
 * the inbox's mails and moves them into the created folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MailFoldersTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void managesOwnFoldersAndMovesSelectedMails() {
        MailTests.zhangWeiMailsLina("fold", () -> {
            MailTests.send("lina.fold@163.com", "询价一", "<p>一</p>", "");
            MailTests.send("lina.fold@163.com", "询价二", "<p>二</p>", "");
        });

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        // Both delivered mails have to be listed before the folder work starts.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2);

        folderDialog(home, R.id.tv_create_folder, "客户A");
        // The wait needs both the server's row and the app's cached list, because pickFolder later
        // chooses from what the app shows, not from the server.
        AppTest.waitFor(() -> folder("客户A") != null && shown("客户A"));
        folderDialog(home, R.id.tv_create_folder, "临时");
        AppTest.waitFor(() -> folder("临时") != null && shown("临时"));

        // rename and delete act on the selected folder (own folders only)
        pickFolder(home, "临时");
        folderDialog(home, R.id.tv_rename_folder, "旧档");
        // A rename is confirmed three ways: the new name is stored, the old name is gone from the
        // server, and the app's cache holds the new name.
        AppTest.waitFor(() -> folder("旧档") != null && folder("临时") == null && shown("旧档"));
        pickFolder(home, "旧档");
        more(home, R.id.tv_delete_folder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server no longer has the folder's row once the delete has gone through.
        AppTest.waitFor(() -> folder("旧档") == null);

        // batch edit: select both inbox mails, move them to 客户A
        pickFolder(home, "收件箱");
        // Switching back to the inbox reloads it on the real clock, so a plain idle is not enough
        // to finish that reload.
        settle();
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        // The wait also checks that the list has stopped refreshing, so its two rows are settled
        // when batch edit selects them.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2 && refresh.getState() == RefreshState.None);
        more(home, R.id.tv_batch_edit);
        // Entering batch edit changes the rows, so the screen is laid out again to give both rows
        // view holders.
        MailTests.layout(home);
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(2131296468).performClick();
        }
        // The counter text shows that both rows were selected.
        assertEquals("已选择2封", ((TextView) home.findViewById(R.id.tv_select_count)).getText().toString());
        home.findViewById(R.id.ll_email_batch_edit_menu).findViewById(R.id.email_menu_move).performClick();
        AppTest.idle();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.rv_recycler_view);
        // The move dialog's list gets a size so that its rows are bound and can be searched.
        layout(targets);
        for (int i = 0; i < targets.getAdapter().getItemCount(); i++) {
            View item = targets.findViewHolderForAdapterPosition(i).itemView;
            // A prefix match is used because a folder row's text may carry more after the name.
            if (((TextView) item.findViewById(R.id.tv_type_name)).getText().toString().startsWith("客户A")) {
                item.performClick();
            }
        }
        // Both mails now sit under the target folder on the server.
        AppTest.waitFor(() -> MailTests.mails("lina.fold@163.com", "客户A").size() == 2);
        // The inbox on the server is empty, so the mails were moved rather than copied.
        assertTrue(MailTests.mails("lina.fold@163.com", "INBOX").isEmpty());
        // The deleted folder has not come back after the later reloads.
        assertNull(folder("临时"));
    }

    /** Lets the folder's reload (cache, uids, page) finish on the real clock. */
    private static void settle() {
        // Twenty rounds of idling and a 100 ms sleep give at least two seconds of real time, and
        // queued main-looper work runs between the sleeps.
        for (int i = 0; i < 20; i++) {
            AppTest.idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of letting it go on before the
                // reload has settled.
                throw new AssertionError(e);
            }
        }
    }

    private static JsonObject folder(String name) {
        // Every mail_folder row is scanned for the receiving mailbox's name, and null comes back
        // when none matches, so callers can also wait for a folder to be gone.
        for (JsonObject f : AppTest.server().store().rows("mail_folder")) {
            if ("lina.fold@163.com".equals(Store.str(f, "_box")) && name.equals(Store.str(f, "folder"))) return f;
        }
        return null;
    }

    /** The app has reloaded its folder list and holds the folder. */
    private static boolean shown(String name) {
        // Before the app has cached any folders the Hawk value is null, and the folder counts as
        // not shown.
        List<Folder> folders = Hawk.get("emailFolder");
        return folders != null && folders.stream().anyMatch(f -> name.equals(f.getFolderName()));
    }

    /** more ▸ item. */
    private static void more(HomeActivity home, int item) {
        home.findViewById(R.id.iv_email_more).performClick();
        // The latest popup window is the one the more tap just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        AppTest.idle();
    }

    /** more ▸ create or rename, then the folder dialog with a name. */
    private static void folderDialog(HomeActivity home, int item, String name) {
        more(home, item);
        // Create and rename both use a dialog with etInput and tvYes; this helper does not wait
        // for the result, so callers poll afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.etInput);
        input.setText(name);
        dialog.findViewById(R.id.tvYes).performClick();
    }

    /** The folder popup of the title: picks the folder whose name starts with the text. */
    private static void pickFolder(HomeActivity home, String name) {
        home.findViewById(R.id.tv_email_type).performClick();
        // The folder list is the first RecyclerView found depth-first in the popup's content.
        RecyclerView folders = MailboxTest.firstList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        layout(folders);
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View item = folders.findViewHolderForAdapterPosition(i).itemView;
            // Every row whose text starts with the name gets clicked, so a prefix shared by
            // several folders clicks each of them.
            if (((TextView) item.findViewById(R.id.tv_type_name)).getText().toString().startsWith(name)) {
                item.findViewById(R.id.ll_item_container).performClick();
            }
        }
        AppTest.idle();
    }

    private static void layout(View v) {
        // The width is exactly 1080 and the height at most 1920, so the list sizes itself to its
        // rows up to that limit; the layout call then places it so its holders can be found.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 1920);
    }
}
