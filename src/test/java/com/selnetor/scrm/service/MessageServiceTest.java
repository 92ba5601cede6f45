/*
 * Runs MessageService against the replacement server's seeded rows and checks what it stores and
 * announces. After a logged-in session is set up, the test finds the server's message rows for
 * owner "1" with status "0". It then starts the service and waits for the MsgNotifyEvent it posts.
 * Last, it compares the local pending count and the per-app unread rows with those server rows.
 */
package com.selnetor.scrm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selnetor.scrm.db.AppMsgTb;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.engine.db.AppMsgEntity;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * MessageService copies the user's app messages into MessageTb and the per-app AppMsgTb and
 * tells the screens (MsgNotifyEvent 3).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private MsgNotifyEvent event;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Subscribe
    public void onNotify(MsgNotifyEvent e) {
        event = e;
    }

    @Test
    public void savesTheUsersMessagesAndNotifies() throws Exception {
        AppTest.logIn();
        Store store = AppTest.server().store();
        List<String> apps = store.rows("message").stream()
                .filter(m -> "1".equals(Store.str(m, "_owner")) && "0".equals(Store.str(m, "status")))
                .map(m -> Store.str(m, "app_id")).distinct().sorted().collect(Collectors.toList());
        // Registered before the service starts, so its event cannot be missed; onNotify keeps the
        // event it receives.
        EventBus.getDefault().register(this);

        AppTest.context().startService(new Intent(AppTest.context(), MessageService.class));
        AppTest.waitFor(() -> event != null);

        assertEquals(3, event.getType());
        // The stream count is a long, so countPending is cast to match and both sides are compared
        // as numbers.
        assertEquals(store.rows("message").stream().filter(m -> "1".equals(Store.str(m, "_owner"))
                && "0".equals(Store.str(m, "status"))).count(), (long) MessageTb.getInstance().countPending());
        List<AppMsgEntity> byApp = AppMsgTb.getInstance().listUnread();
        // Both sides are sorted as strings, so ids 9 and 10 come out as "10", "9" on each side and
        // still match.
        assertEquals(apps, byApp.stream().map(a -> String.valueOf(a.getAppId())).sorted().collect(Collectors.toList()));
        assertTrue(byApp.stream().allMatch(a -> a.getName() != null && !a.getName().isEmpty()));
        EventBus.getDefault().unregister(this);
    }
}
