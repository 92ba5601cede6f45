/*
 * Covers the launcher's FlashActivity. On first run it goes to login and clears the first-run
 * flag, and backing out of that login finishes the splash too. With a cached user it refreshes
 * that user from the server, starts two services whose events an Events subscriber captures, and
 * opens Home. With a cached user whose token the store has expired, it goes to login instead.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.event.SyncSuccessEvent;
import com.selnetor.scrm.entity.MsgNotifyEvent;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** The launcher's splash, first run vs. a cached user. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void firstRunOpensLogin() {
        Activity splash = AppTest.launch();
        assertTrue(splash instanceof FlashActivity);
        AppTest.next(LoginActivity.class);
        // The default passed is true, so reading false proves the splash wrote the flag.
        assertTrue(!SPUtils.getInstance().getBoolean("frist_open", true));
    }

    @Test
    public void backOnTheFirstRunsLoginLeavesNoSplashBehind() {
        Activity splash = AppTest.launch();
        LoginActivity login = AppTest.next(LoginActivity.class);
        login.onBackPressed();
        AppTest.waitFor(login::isFinishing);
        // The splash is already finishing, so back leaves nothing behind login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cachedUserIsRefreshedAndOpensHomeWithTheServices() {
        AppTest.logIn();
        // Marks the cached copy so a refreshed user from the server can be told apart from it.
        GlobalVariables.getInstance().getUser().setRemark("stale");
        FlashActivity splash = (FlashActivity) AppTest.launch();
        // the splash fades in, fetches the user, starts both services (each posts its event), then opens Home
        Events events = new Events();
        // Registered right after launch, before the waits, so both events are caught.
        EventBus.getDefault().register(events);
        AppTest.waitFor(() -> splash.isFinishing() && events.synced != null && events.messages != null);
        assertTrue(events.synced.isSuccess());
        assertEquals(3, events.messages.getType());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The remark no longer reads "stale", showing the user was replaced by the server's copy.
        assertTrue(!"stale".equals(GlobalVariables.getInstance().getUser().getRemark()));
    }

    @Test
    public void cachedUserWhoseSessionHasEndedGoesToLogin() {
        AppTest.logIn();
        // Only the server's store knows the token expired; the cached user still looks signed in.
        AppTest.server().store().expireToken(GlobalVariables.getInstance().getToken());
        FlashActivity splash = (FlashActivity) AppTest.launch();
        AppTest.next(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    /**
     * Holds the last event of each kind. The fields are volatile because EventBus's default mode
     * delivers on the posting thread, which may not be the test thread polling in waitFor.
     */
    public static final class Events {
        volatile SyncSuccessEvent synced;
        volatile MsgNotifyEvent messages;

        @Subscribe
        public void onSync(SyncSuccessEvent e) {
            synced = e;
        }

        @Subscribe
        public void onMessages(MsgNotifyEvent e) {
            messages = e;
        }
    }
}
