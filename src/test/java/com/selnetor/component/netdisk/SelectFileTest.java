/*
 * Checks the document upload path from the net disk into the app's own file picker. The test puts
 * one file in the cache dir, describes it in a stub media-store provider, and opens my disk. It
 * chooses the document upload, ticks the file's row once the picker has loaded it, and confirms.
 * It then checks that the server lists the file in my disk's root.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.common.choosefile.SelectFileActivity;
import com.selnetor.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The net disk's document upload opens the app's file picker (route /app/SelectFileActivity) on the phone's
 * documents; the one ticked there is uploaded into the open folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** The phone's media store: the files a test put in it. */
    public static class Documents extends ContentProvider {
        /**
         * Static, so the test can add rows before Robolectric creates the provider; its columns
         * are the path, the title and the size as text.
         */
        static final MatrixCursor FILES = new MatrixCursor(new String[]{"_data", "title", "_size"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query gets a fresh copy, so the caller's cursor moves and close do not touch
            // FILES; the shared cursor is rewound to -1 before it is read.
            MatrixCursor copy = new MatrixCursor(FILES.getColumnNames());
            for (FILES.moveToPosition(-1); FILES.moveToNext(); )
                copy.addRow(new Object[]{FILES.getString(0), FILES.getString(1), FILES.getString(2)});
            return copy;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void documentTickedInThePickerIsUploadedToTheFolder() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        // The file really exists with 8 bytes, because the picked path is read when uploading.
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "采购合同.docx");
        Files.write(doc.toPath(), "contract".getBytes());
        Documents.FILES.addRow(new Object[]{doc.getPath(), "采购合同", String.valueOf(doc.length())});
        // Registered under MediaStore.AUTHORITY, so the picker's media queries reach this stub
        // instead of an empty store.
        Robolectric.setupContentProvider(Documents.class, MediaStore.AUTHORITY);
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));

        mine.findViewById(R.id.fab_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_upload_document).performClick();
        // The picker is the activity that my disk started.
        SelectFileActivity picker = (SelectFileActivity) s.next(mine);
        RecyclerView list = picker.findViewById(com.selnetor.scrm.R.id.rv_main);
        // The picker loads its rows asynchronously, so the test polls until a row shows the full
        // file name.
        AppTest.waitFor(() -> rowOf(list, "采购合同.docx") != null);
        // The tick is the row's checkbox, not the row itself.
        rowOf(list, "采购合同.docx").findViewById(com.selnetor.scrm.R.id.acb_choose).performClick();
        AppTest.idle();
        // The selected-count view confirms the choice, and the picker finishes at once.
        picker.findViewById(com.selnetor.scrm.R.id.tv_selectNum).performClick();
        assertTrue(picker.isFinishing());
        // Two settles give the upload and the following list refresh about two seconds.
        settle();
        settle();
        assertTrue(s.names("my", "0").contains("采购合同.docx"));
    }

    /**
     * Lays out any position that has no view holder yet, then looks again; returns null when the
     * adapter is absent or no row matches, which lets waitFor retry.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) NetDiskTestSupport.row(list, i);
            holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && contains(holder.itemView, name)) return holder.itemView;
        }
        return null;
    }

    /**
     * Searches depth first for a TextView whose whole text equals the name; a partial match does
     * not count.
     */
    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
