package com.selnetor.scrm.ui.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.message.announcement.AnnounceActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 89: the announcement list shows the company's published announcements, newest first. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceListTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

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
        store.insert("announcement", announcement("8901", "年会通知", "2", 1700000000L));
        store.insert("announcement", announcement("8902", "放假安排", "2", 1700100000L));
        store.insert("announcement", announcement("8903", "草稿公告", "1", 1700200000L));
        AppTest.logIn();

        AnnounceActivity screen = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        AppTest.waitFor(() -> AppTest.texts(screen).contains("年会通知"));

        List<String> texts = AppTest.texts(screen);
        assertFalse(texts.contains("草稿公告"));
        assertTrue(texts.indexOf("放假安排") < texts.indexOf("年会通知"));
    }
}
