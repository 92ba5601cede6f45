/*
 * Robolectric test of FileSelectActivity opened from a bare host activity with a limit of one file
 * and the tag "WriteEmailActivity". The test writes two files to external storage and registers
 * itself on the default EventBus to collect FileSelectEvent posts. It then opens the picker's
 * folder page and ticks rows. With both rows ticked, send is disabled and nothing is posted. With
 * one row ticked, send posts a single event carrying the tag and a storage path, and the picker
 * finishes.
 */
package com.selnetor.scrm.ui.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnetor.common.bean.UploadEntity;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.FileSelectEvent;
import com.selnetor.scrm.testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Local files picked from phone storage by folder go back to the composer as one
 * FileSelectEvent under its tag, within the count it allows.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectTest {
    /**
     * Filled by onFiles; it only receives posts after register(this) in the test.
     */
    private final List<FileSelectEvent> events = new ArrayList<>();

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Subscribe
    public void onFiles(FileSelectEvent event) {
        // EventBus delivers on the posting thread by default, so an event is already in this list
        // once send.performClick returns.
        events.add(event);
    }

    @Test
    public void filesTickedInAFolderGoBackToTheComposer() throws Exception {
        AppTest.logIn();
        // Robolectric's external storage directory, the same folder the picker's folder page
        // lists.
        File root = Environment.getExternalStorageDirectory();
        File quote = new File(root, "报价单.pdf"), contract = new File(root, "合同.doc");
        // Files filled with zeros, 2048 and 1024 bytes long, so that each has content.
        write(quote, 2048);
        write(contract, 1024);
        // Phone storage is shared with the tests that run after this one.
        quote.deleteOnExit();
        contract.deleteOnExit();
        // Registered before the picker opens so that no post from the send click is missed.
        EventBus.getDefault().register(this);
        Activity composer = Robolectric.buildActivity(Activity.class).setup().get();

        // The arguments are the host, the most files allowed (1) and the tag the event carries
        // back. start only records the Intent, and AppTest.start then launches it.
        FileSelectActivity.start(composer, 1, "WriteEmailActivity");
        FileSelectActivity picker = (FileSelectActivity) AppTest.start(shadowOf(composer).getNextStartedActivity());
        ((android.support.v4.view.ViewPager) picker.findViewById(R.id.vp_main)).setCurrentItem(3);
        // vp_main was switched to page 3 just before, which makes the FolderFragment exist so its
        // list can be found.
        RecyclerView list = folderList(picker);
        // Waits until both files are listed and row 1 is bound, because
        // findViewHolderForAdapterPosition returns null for rows that are not bound yet.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(1) != null);

        // Rows are sorted by name; tick both, one more than the composer allows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.acb_choose).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.acb_choose).performClick();
        AppTest.idle();
        TextView send = picker.findViewById(R.id.tv_selectNum);
        // Two ticked files exceed the limit of one, so send is disabled and the click below must
        // post nothing.
        assertTrue(!send.isEnabled());
        send.performClick();
        assertTrue(events.isEmpty());

        // Clicking row 1's checkbox again unticks it, which leaves one file, within the limit.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.acb_choose).performClick();
        AppTest.idle();
        send.performClick();
        assertEquals(1, events.size());
        assertEquals("WriteEmailActivity", events.get(0).getTag());
        UploadEntity file = events.get(0).getFiles().get(0);
        // The entity's url is the local file path under storage.
        assertTrue(file.getUrl().startsWith(root.getAbsolutePath()));
        assertTrue(picker.isFinishing());
        // Deleted here as well, because deleteOnExit only acts when the JVM exits.
        quote.delete();
        contract.delete();
    }

    private static RecyclerView folderList(FileSelectActivity picker) {
        AppTest.waitFor(() -> folder(picker) != null && folder(picker).getView() != null);
        // The list is looked up inside the fragment's view, because it is not in the activity's
        // own view tree until the fragment is created.
        return folder(picker).getView().findViewById(R.id.rv_main);
    }

    private static Fragment folder(FileSelectActivity picker) {
        // Searches the picker's fragments by type and returns null until the pager has created the
        // folder page.
        for (Fragment f : picker.getSupportFragmentManager().getFragments())
            if (f instanceof FolderFragment) return f;
        return null;
    }

    /**
     * try-with-resources closes the stream even when the write fails.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
