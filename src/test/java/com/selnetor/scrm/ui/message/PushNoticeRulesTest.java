/*
 * Tests which pushed messages post a system notification. push delivers a message through the push
 * SDK's receiver, waits until the message is in the local table, and returns its text. shown()
 * matches that text against each notification's EXTRA_TEXT. The test edits member 1's notice
 * settings in the store before logging in. In finally it restores that same row object key by key,
 * because other tests read this member.
 */
package com.selnetor.scrm.ui.message;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rules a pushed message's notification rests on: while notices are on, an app switched off in
 * the notice settings shows none, an app switched on or not listed shows one; with notices off none
 * shows. (The quiet hours set only sound and vibration, which the channel decides from Android 8.)
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeRulesTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    private static String push(long id, long appId) {
        // The message is stamped with the current time in seconds. Its text is a fixed prefix plus
        // the id, so each push has its own text to look for.
        JsonObject m = MessageCentreTest.message(String.valueOf(id), String.valueOf(appId), "1", "推送" + id, "", System.currentTimeMillis() / 1000);
        m.remove("_owner");
        MessageReceiver.deliverMessage(AppTest.context(), m.toString());
        // Polls until the receiver has stored the message, so the notification check only runs
        // after the message was handled.
        AppTest.waitFor(() -> {
            try {
                return MessageTb.getInstance().getByMessageId(id) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return "推送" + id;
    }

    /**
     * Returns the first posted notification whose text equals the given text, or null if there is
     * none.
     */
    private static Notification shown(ShadowNotificationManager manager, String text) {
        for (Notification n : manager.getAllNotifications())
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        return null;
    }

    @Test
    public void onlyAppsSwitchedOnOrNotListedNotifyWhileNoticesAreOn() {
        JsonObject member = AppTest.server().store().row("member", "1");
        // A deep copy keeps the original settings for the finally block.
        JsonObject before = member.deepCopy();
        // Sets app_status 0 only for app 7 in the notice list and leaves every other app as it
        // was.
        for (JsonElement app : member.getAsJsonObject("setting").getAsJsonObject("notice").getAsJsonArray("type"))
            if (app.getAsJsonObject().get("app_id").getAsInt() == 7) app.getAsJsonObject().addProperty("app_status", 0);
        try {
            AppTest.logIn();
            ShadowNotificationManager manager = shadowOf((NotificationManager) AppTest.context().getSystemService(Context.NOTIFICATION_SERVICE));

            // App 7 must post nothing, while apps 5 and 14 must each post a notification.
            assertNull(shown(manager, push(8701, 7)));
            assertNotNull(shown(manager, push(8702, 5)));
            assertNotNull(shown(manager, push(8703, 14)));

            // notices switched off altogether (the notice screen's master switch)
            GlobalVariables.getInstance().getUser().getSetting().getNotice().setStatusX(0);
            // With the master switch set to 0 on the logged-in user's in-memory settings, even app
            // 14 posts nothing.
            assertNull(shown(manager, push(8704, 14)));
        } finally {
            // Empties and refills the same member object instead of replacing it, so holders of
            // that object see the original settings again.
            for (String key : new ArrayList<>(member.keySet())) member.remove(key);
            for (Map.Entry<String, JsonElement> e : before.entrySet()) member.add(e.getKey(), e.getValue());
        }
    }
}
