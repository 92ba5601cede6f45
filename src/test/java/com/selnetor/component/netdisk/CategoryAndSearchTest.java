/*
 * Robolectric tests open My disk's category pages and the net-disk search against a stub server
 * started once per class. Each test seeds files through NetDiskTestSupport, opens a screen, taps
 * through it, and calls settle() so server replies reach the lists before they are read. The
 * category pages are child fragments, found by walking the fragment managers, and a page is marked
 * visible before its list is checked. Search is driven by typing into the search field and firing
 * the search editor action, then comparing row names against the expected hits.
 */
package com.selnetor.component.netdisk;

import static com.selnetor.component.netdisk.NetDiskTestSupport.row;
import static com.selnetor.component.netdisk.NetDiskTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnetor.component.netdisk.ui.category.document.DocumentFragment;
import com.selnetor.component.netdisk.ui.category.picture.PictureFragment;
import com.selnetor.component.netdisk.ui.category.video.VideoFragment;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskActivity;
import com.selnetor.component.netdisk.ui.home.NetWorkDiskHomeActivity;
import com.selnetor.component.netdisk.ui.search.NetDiskSearchActivity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.ReplacementServer;

import cn.selnetor.library.mediaplayer.video.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My disk's files by category (pictures grouped by month, documents filtered by format, videos played) and the search
 * over the disks, opened from the net-disk home.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryAndSearchTest {
    /**
     * A fresh support object per test; the server is shared by the whole class.
     */
    private final NetDiskTestSupport s = new NetDiskTestSupport();

    @BeforeClass
    public static void server() {
        // Runs once, before the first test starts its account.
        AppTest.startServer();
    }

    @After
    public void tearDown() {
        // Runs after every test to stop what s.start began.
        s.stop();
    }

    /**
     * Looks one level down: through the child fragment managers of each added top-level fragment,
     * returning the first child of the given type.
     */
    private static <T extends Fragment> T page(MyDiskActivity activity, Class<T> type) {
        // the category pages are children of the disk's category page
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f != null && f.isAdded())
                for (Fragment child : f.getChildFragmentManager().getFragments())
                    if (type.isInstance(child)) return type.cast(child);
        // Failing here means the page was never attached, usually because the tab was not opened
        // first.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Gives one entry per adapter item, in adapter order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView view = row(list, i).findViewById(id);
            // Rows that lack the view, such as section headers, give an empty string so positions
            // still line up.
            out.add(view == null ? "" : view.getText().toString());
        }
        return out;
    }

    @Test
    public void categoriesAndSearch() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        // Three of the four files go into 资料 and one into the root, so the document list has to
        // span folders.
        String folder = s.folder("0", "0", "资料");
        s.upload("0", folder, "合影.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        s.upload("0", "0", "计划.docx", "plan".getBytes());
        s.upload("0", folder, "预算.xlsx", "budget".getBytes());
        // Sixty-four zero bytes serve as the video's content.
        s.upload("0", folder, "演示.mp4", new byte[64]);
        MyDiskActivity mine = s.open(MyDiskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDiskActivity.class));

        // The tab layout's first child holds the tabs, so getChildAt(1) is the second tab, the
        // category page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        settle();
        // pictures: a month header, then the picture
        RecyclerView pictures = page(mine, PictureFragment.class).getView().findViewById(R.id.rv_result);
        // Two items: one month header and the single picture.
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertTrue(((TextView) row(pictures, 0).findViewById(R.id.tv_section)).getText().toString().endsWith("月"));

        // documents of every folder, then only Excel
        DocumentFragment documents = page(mine, DocumentFragment.class);
        // Marks the page visible, as a pager would, before its list is read.
        documents.setUserVisibleHint(true);
        settle();
        RecyclerView list = documents.getView().findViewById(R.id.rv_result);
        // Both documents appear, one from 资料 and one from the root, in the order returned.
        assertEquals("[预算.xlsx, 计划.docx]", texts(list, R.id.tv_name).toString());
        documents.getView().findViewById(R.id.tv_doc_type).performClick();
        RecyclerView formats = documents.getView().findViewById(R.id.rv_selector);
        // The third format row narrows the list to the .xlsx file.
        row(formats, 2).performClick();
        settle();
        assertEquals("[预算.xlsx]", texts(list, R.id.tv_name).toString());

        // a video plays full screen from its stream
        VideoFragment videos = page(mine, VideoFragment.class);
        // The video page is marked visible the same way before its list is read.
        videos.setUserVisibleHint(true);
        settle();
        RecyclerView clips = videos.getView().findViewById(R.id.rv_result);
        // The full-screen button on the first clip starts the player; only the started intent is
        // checked.
        row(clips, 0).findViewById(R.id.iv_full).performClick();
        Intent player = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());

        // search from the home page
        NetWorkDiskHomeActivity home = s.open(NetWorkDiskHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetWorkDiskHomeActivity.class));
        home.findViewById(R.id.tv_search).performClick();
        // The home screen's search entry starts NetDiskSearchActivity, which s.next builds.
        NetDiskSearchActivity search = (NetDiskSearchActivity) s.next(home);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("预算");
        // Firing IME_ACTION_SEARCH stands in for the keyboard's search key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView results = search.findViewById(R.id.rv_disk_folder_list);
        // Only the file matches; the folder 资料 is not among the hits.
        assertEquals("[预算.xlsx]", texts(results, R.id.tv_folderName).toString());
        // With hits present, the status view stays hidden.
        assertEquals(android.view.View.GONE, search.findViewById(R.id.fl_status_view).getVisibility());
    }

    @Test
    public void tappingAFileInSearchResultsKeepsTheSearch() throws Exception {
        s.start(ReplacementServer.ACCOUNT);
        String folder = s.folder("0", "0", "资料");
        s.upload("0", folder, "预算.xlsx", "budget".getBytes());
        String plan = s.upload("0", "0", "计划.docx", "plan".getBytes());
        // Collects the folder and the root file in one call, with their ids joined by a comma.
        s.call("file_service/v3/netdisk/collect_do", "documents_ids", folder + "," + plan);
        // my disk (0) and the favourites (3): a file tapped, then the list pulled to refresh, still lists the hits
        for (int type : new int[]{0, 3}) {
            // The searchType extra chooses the disk searched: 0 for my disk, 3 for the favourites.
            NetDiskSearchActivity search = s.open(NetDiskSearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NetDiskSearchActivity.class).putExtra("searchType", type));
            EditText keyword = search.findViewById(R.id.et_search);
            keyword.setText("预算");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            settle();
            RecyclerView results = search.findViewById(R.id.rv_disk_folder_list);
            // Tapping the hit and then refreshing must keep the query, so the results match what
            // they were before the tap.
            row(results, 0).performClick();
            ((SmartRefreshLayout) search.findViewById(R.id.srl_disk_folder_list)).autoRefresh();
            settle();
            // The file inside the collected folder is still found in the favourites.
            assertEquals("[预算.xlsx]", texts(results, R.id.tv_folderName).toString());
        }
    }
}
