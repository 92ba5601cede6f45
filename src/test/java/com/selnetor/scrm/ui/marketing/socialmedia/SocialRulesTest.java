/*
 * Checks the server's rules for posts through the API, with no screen involved. Posts are added
 * for accounts bound to member "4", and the content list is read through the private contents
 * helper. One test checks timing: a past time is refused, and a stored row moved into the past is
 * listed as published. The other checks filtering by account ids and by publisher ids.
 */
package com.selnetor.scrm.ui.marketing.socialmedia;

import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.api;
import static com.selnetor.scrm.ui.marketing.socialmedia.SocialMedia.topics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.scrm.entity.socialmedia.TopicEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the social-media screens rest on: a post is published now, waits for its time (not
 * one already past) and is published once that time comes, or stays a draft; the content list
 * filters by state, account and publisher.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

    /**
     * Starts the replacement server once for the class, before any test logs in.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Asks for page 1 with up to 500 rows, newest ctime first, and keeps only each post's content.
     * accounts and publishers are comma-separated ids, and an empty string leaves that filter off.
     */
    private static List<String> contents(String state, String accounts, String publishers) {
        List<String> out = new ArrayList<>();
        for (TopicEntity t : api().getSocialContentList("", state, "", "", accounts, publishers, 1, 500, "ctime", "desc")
                .blockingFirst().getList()) out.add(t.getContent());
        return out;
    }

    @Test
    public void scheduledPostsWaitForTheirTime() {
        AppTest.logIn("13800138003", "Abc12345");
        SocialMedia.account("fb-rule", "星河规则号", "4", false);
        try {
            // A time already past must fail with an ApiException; reaching fail means the server
            // accepted it.
            api().addMedia("2", "2001-01-01 08:00:00", "过去的时间", "", "1", "fb-rule").blockingFirst();
            fail("a post can't be scheduled in the past");
        } catch (ApiException e) {
            assertEquals("发布时间不能早于现在", e.getMessage());
        }
        api().addMedia("2", "2099-01-01 08:00:00", "明年的活动", "", "1", "fb-rule").blockingFirst();
        // The same time, but with "2" before the account id, makes a draft, which is listed under
        // state "3" rather than "2".
        api().addMedia("2", "2099-01-01 08:00:00", "还没想好", "", "2", "fb-rule").blockingFirst();
        assertTrue(contents("2", "fb-rule", "").contains("明年的活动"));
        assertTrue(contents("3", "fb-rule", "").contains("还没想好"));
        assertTrue(!contents("1", "fb-rule", "").contains("明年的活动"));

        // the time comes: the post counts as published, at its time
        JsonObject waiting = topics("明年的活动").get(0);
        // Sixty seconds before now, in seconds. The value is written onto the row the store
        // returned, and the next query sees the change.
        long due = System.currentTimeMillis() / 1000 - 60;
        waiting.addProperty("send_times", due);
        assertTrue(contents("1", "fb-rule", "").contains("明年的活动"));
        // send_time is expected to match the new send_times value.
        assertEquals(String.valueOf(due), Store.str(waiting, "send_time"));
        assertTrue(!contents("2", "fb-rule", "").contains("明年的活动"));
    }

    @Test
    public void contentListFiltersByAccountAndPublisher() {
        AppTest.logIn("13800138003", "Abc12345");
        SocialMedia.account("fb-filter-a", "筛选甲", "4", false);
        SocialMedia.account("fb-filter-b", "筛选乙", "4", false);
        api().addMedia("1", "", "甲的帖子", "", "1", "fb-filter-a").blockingFirst();
        api().addMedia("1", "", "乙的帖子", "", "1", "fb-filter-b").blockingFirst();

        List<String> onlyA = contents("1", "fb-filter-a", "");
        assertTrue(onlyA.contains("甲的帖子") && !onlyA.contains("乙的帖子"));
        // With both accounts and publisher "4", the second account's post is listed.
        assertTrue(contents("1", "fb-filter-a,fb-filter-b", "4").contains("乙的帖子"));
        // Publisher "1" filters out both posts, since they were made under member "4".
        assertTrue(contents("1", "", "1").stream().noneMatch(c -> c.equals("甲的帖子") || c.equals("乙的帖子")));
    }
}
