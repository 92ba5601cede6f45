package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.selnetor.im.IMFactory;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.bench.BenchHomeFragment;
import com.selnetor.scrm.ui.common.search.SearchActivity;
import com.selnetor.scrm.ui.email.ui.home.EmailHomeFragment;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.marketing.MarketHomeFragment;
import com.selnetor.scrm.ui.message.MessageActivity;
import com.selnetor.scrm.ui.sell.SellHomeFragment;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity;
import com.selnetor.scrm.ui.statistics.StatisticsHomeFragment;
import com.selnetor.scrm.ui.user.UserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home, opened from the launcher for the cached user: it opens on the Workbench, signs in to IM and shows
 * the bell's red dot for unread messages; each bottom tab shows its page; the toolbar's avatar, search, scan
 * and bell and the Workbench's quick-create popup open their screens; back twice goes to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void tabsToolbarAndQuickCreateOpenTheirScreens() {
        // an unread message of the user's own (the shared store's others may have been read by other tests)
        JsonObject unread = AppTest.server().store().row("message", "2").deepCopy();
        unread.addProperty("message_id", "9801");
        unread.addProperty("status", "0");
        unread.addProperty("_owner", "1");
        AppTest.server().store().insert("message", unread);
        try {
            home();
        } finally {
            AppTest.server().store().delete("message", "9801");
        }
    }

    private void home() {
        AppTest.logIn();
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.vp_container);
        shows(home, pager, 2, BenchHomeFragment.class);
        // on load: IM sign-in with the server's data; the message sync's unread messages put the red dot on the bell
        AppTest.waitFor(() -> IMFactory.getInstance().getIm().isLoggedIn());
        AppTest.waitFor(() -> shadowOf(home.getMToolbar().getMenu().findItem(R.id.item_notification).getIcon())
                .getCreatedFromResId() == R.drawable.icon_common_topbar_message_redpoint);
        tab(home, 1);
        shows(home, pager, 1, SellHomeFragment.class);
        tab(home, 3);
        shows(home, pager, 3, MarketHomeFragment.class);
        tab(home, 4);
        shows(home, pager, 4, StatisticsHomeFragment.class);

        home.findViewById(R.id.iv_userHead).performClick();
        assertEquals(UserCenterActivity.class.getName(), started(home));
        home.findViewById(R.id.tvSearch).performClick();
        assertEquals(SearchActivity.class.getName(), started(home));
        shadowOf(home).clickMenuItem(R.id.item_scan_code);
        assertEquals(ScanQRCodeActivity.class.getName(), started(home));
        shadowOf(home).clickMenuItem(R.id.item_notification);
        assertEquals(MessageActivity.class.getName(), started(home));

        // Workbench's (+): the popup's second item, after its close animation, opens the new-contact form
        tab(home, 2);
        shows(home, pager, 2, BenchHomeFragment.class);
        adapterItem(pager, 2).getView().findViewById(R.id.ivCreate).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView items = popup.getContentView().findViewById(R.id.rv_content);
        AppTest.waitFor(() -> items.findViewHolderForAdapterPosition(1) != null);
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_container).performClick();
        AppTest.waitFor(() -> AddContactActivity.class.getName().equals(started(home)));

        // the mail tab: once the account list has answered, it opens the mail page (a bound mailbox) or mailbox setup
        tab(home, 0);
        AppTest.waitFor(() -> pager.getCurrentItem() == 0 || started(home) != null);
        if (pager.getCurrentItem() == 0) shows(home, pager, 0, EmailHomeFragment.class);

        // back once warns, back again (within 2 s) goes to the launcher; Home stays
        while (shadowOf(home).getNextStartedActivity() != null) ;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!home.isFinishing());
    }

    private static void tab(HomeActivity home, int position) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        AppTest.idle();
    }

    private static Fragment adapterItem(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The page at position is the current one, of its class, added with its view and marked visible to the user. */
    private static void shows(HomeActivity home, ViewPager pager, int position, Class<? extends Fragment> page) {
        AppTest.waitFor(() -> pager.getCurrentItem() == position);
        Fragment f = adapterItem(pager, position);
        assertTrue(page.isInstance(f));
        assertTrue(f.isAdded() && f.getView() != null && f.getUserVisibleHint());
    }

    private static String started(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }
}
