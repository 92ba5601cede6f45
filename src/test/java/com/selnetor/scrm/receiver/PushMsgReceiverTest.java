package com.selnetor.scrm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.message.announcement.detail.AnnounceDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A pushed app message reaches PushMsgReceiver (the manifest's receiver of the push channel), is saved
 * locally and raises a notification (one per app) that opens the related screen; an app the user switched off is saved silently.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    private static String message(long id, long appId, String subject, String content) {
        return "{\"message_id\":" + id + ",\"app_id\":" + appId + ",\"type_id\":1,\"subject\":\"" + subject
                + "\",\"message\":\"" + subject + "的内容\",\"content\":\"" + content.replace("\"", "\\\"")
                + "\",\"status\":0,\"send_time\":1700000000}";
    }

    @Test
    public void savesTheMessageAndNotifiesUnlessTheAppIsSwitchedOff() throws Exception {
        AppTest.logIn();
        Context context = AppTest.context();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        MessageReceiver.deliverMessage(context, message(99001, 7, "新公告", "{\"type\":1,\"announce_id\":5,\"category_name\":\"行政\",\"url\":\"\"}"));
        AppTest.idle();
        assertNotNull(MessageTb.getInstance().getByMessageId(99001L));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新公告", shadowOf(shown).getContentTitle().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AnnounceDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(5, opens.getIntExtra("announceId", 0));

        // another app's message (app 11: as many bits set as 7) gets its own notification beside the first
        MessageReceiver.deliverMessage(context, message(99003, 11, "客户留言", "{}"));
        AppTest.idle();
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());

        // the user's notice settings switch app 5 off: the message is kept, no notification
        for (User.SettingBean.NoticeBean.NoticeTypeEntity app : GlobalVariables.getInstance().getUser().getSetting().getNotice().getNoticeType())
            if (app.getAppId() == 5) app.setAppStatus(0);
        MessageReceiver.deliverMessage(context, message(99002, 5, "审批提醒", "{}"));
        AppTest.idle();
        assertNotNull(MessageTb.getInstance().getByMessageId(99002L));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void savesANewMessageWhoseCheckIdsAreNotStoredHere() throws Exception {
        AppTest.logIn();
        String pushed = message(99004, 11, "客户留言", "{}");
        // the push also names an earlier message (98001) that never reached this device
        MessageReceiver.deliverMessage(AppTest.context(), pushed.substring(0, pushed.length() - 1) + ",\"check_ids\":[\"98001\"]}");
        AppTest.idle();
        assertNotNull(MessageTb.getInstance().getByMessageId(99004L));
    }
}
