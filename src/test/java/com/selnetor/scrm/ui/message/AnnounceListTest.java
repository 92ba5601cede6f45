/*
 * Tests the announcement list screen against the stub server's announcement table. The first test
 * seeds two published rows and one with push_status 1, then checks filtering and order through the
 * screen's texts. The second test seeds eleven rows, so the first page holds ten. It makes the
 * next-page request fail once, then checks that loading more again retrieves the eleventh row.
 * announcement builds the store row and is also used by AnnounceDetailTest.
 */
package com.selnetor.scrm.ui.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnetor.gores.util.ProgressDialogUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.AnnounceListAdapter;
import com.selnetor.scrm.entity.AnnounceEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.message.announcement.AnnounceActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The announcement list shows the company's published announcements, newest first. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceListTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Builds an announcement row for company 1. The content wraps the title in a paragraph tag, so
     * the title appears both as the title and in the body.
     */
    static JsonObject announcement(String id, String title, String pushStatus, long pushTime) {
        JsonObject a = new JsonObject();
        a.addProperty("announce_id", id);
        a.addProperty("company_id", "1");
        a.addProperty("title", title);
        a.addProperty("content", "<p>" + title + "</p>");
        a.addProperty("category_name", "公司公告");
        a.addProperty("publisher", "张伟");
        a.addProperty("push_status", pushStatus);
        a.addProperty("push_time", pushTime);
        return a;
    }

    @Test
    public void listsPublishedAnnouncementsNewestFirst() {
        Store store = AppTest.server().store();
        // push_time rises with the id, so 8902 is newer than 8901.
        store.insert("announcement", announcement("8901", "年会通知", "2", 1700000000L));
        store.insert("announcement", announcement("8902", "放假安排", "2", 1700100000L));
        // This row is the newest, but its push_status is 1, so it must not be listed.
        store.insert("announcement", announcement("8903", "草稿公告", "1", 1700200000L));
        AppTest.logIn();

        AnnounceActivity screen = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        AppTest.waitFor(() -> AppTest.texts(screen).contains("年会通知"));

        List<String> texts = AppTest.texts(screen);
        assertFalse(texts.contains("草稿公告"));
        // texts returns the screen's texts in layout order, so a smaller index means the item is
        // shown higher.
        assertTrue(texts.indexOf("放假安排") < texts.indexOf("年会通知"));
    }

    @Test
    public void loadMoreAfterAFailedPageAsksForThatPageAgain() {
        Store store = AppTest.server().store();
        List<JsonObject> rows = new ArrayList<>();
        // Adds ten rows whose push_time falls by one from 1900000010, so they sort newest first
        // from 8910 to 8919. The test expects these ten to make up the first page.
        for (int i = 0; i < 10; i++)
            rows.add(store.insert("announcement", announcement("891" + i, "第" + (i + 1) + "页公告", "2", 1900000010L - i)));
        // push_time 1900000000 makes this row the oldest, so it lands on the second page.
        JsonObject eleventh = store.insert("announcement", announcement("8920", "第十一条公告", "2", 1900000000L));
        // the server fails on the second page while this row's attachments are unreadable
        JsonArray broken = new JsonArray();
        broken.add(new JsonObject());
        // The unreadable attachment is an empty object inside extra_file.
        eleventh.add("extra_file", broken);
        rows.add(eleventh);
        try {
            AppTest.logIn();
            AnnounceActivity screen = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
            SmartRefreshLayout refresh = screen.findViewById(R.id.srlAnnounce);
            AnnounceListAdapter adapter = (AnnounceListAdapter) ((RecyclerView) screen.findViewById(R.id.rvAnnounce)).getAdapter();
            // Waits for the first page and for the loading dialog to close, so the load-more below
            // starts from an idle state.
            AppTest.waitFor(() -> adapter.getData().size() == 10 && !ProgressDialogUtils.isLoadingShowing());

            screen.onLoadMore(refresh);
            // The failing request shows the loading dialog and then closes it.
            assertTrue(ProgressDialogUtils.isLoadingShowing());
            AppTest.waitFor(() -> !ProgressDialogUtils.isLoadingShowing());
            // Restores the row so the next request succeeds. A load-more that had moved on to a
            // later page would miss this row, and the final check would catch that.
            eleventh.remove("extra_file");
            screen.onLoadMore(refresh);
            AppTest.waitFor(() -> !ProgressDialogUtils.isLoadingShowing());

            List<String> titles = new ArrayList<>();
            for (AnnounceEntity a : adapter.getData()) titles.add(a.getTitle());
            assertTrue(titles.contains("第十一条公告"));
        } finally {
            // Deletes all eleven rows, because the store outlives this test.
            for (JsonObject row : rows) store.delete("announcement", Store.str(row, "id"));
        }
    }
}
