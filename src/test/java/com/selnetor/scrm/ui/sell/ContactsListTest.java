/*
 * Checks the sales customer list in Robolectric against a stub server that starts once for the
 * class, so rows seeded by one test remain for later ones. Each test seeds records, logs in, opens
 * the list through Home's second tab or directly by intent, and polls view text with
 * AppTest.waitFor while data loads. The first test compares the all-customers title with Home's
 * count, switches the popup filter to the salesman's own customers and opens the one remaining
 * row. The second scrolls until a second page arrives.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** From Home's Sales tab, the customer list of a salesman, all he sees then only his own; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {
    /**
     * Runs before any test of the class, and nothing clears records between tests, hence the >=
     * checks and totals read from the screen.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Read afresh on each poll, since the list fills only after its data loads.
     */
    static List<String> rows(ContactsListActivity screen) {
        return AppTest.texts(screen);
    }

    @Test
    public void listsWhatTheSalesmanSeesAndFiltersHisOwn() {
        SalesTestViews.record("customer", "customer_name", "刘洋的客户", "4", null);
        // Carries a read-only share entry for member 4, the value given as the first record's
        // fourth argument, so it is expected in the all view but not in the own view.
        SalesTestViews.record("customer", "customer_name", "李娜共享给刘洋的客户", "2", "[{\"member_id\":4,\"read_permission\":1,\"write_permission\":0}]");
        SalesTestViews.record("customer", "customer_name", "王强的客户", "3", null);
        AppTest.logIn("13800138003", "Abc12345");
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        // The tab layout's first child holds the tab views, and child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // other tests' records may be his to see too: the tab's count is the list's total
        TextView count = home.findViewById(R.id.tv_sell_customers_count);
        // The text must be all digits before parseInt runs, so an empty or placeholder count keeps
        // the wait going instead of throwing.
        AppTest.waitFor(() -> count.getText().toString().matches("\\d+") && Integer.parseInt(count.getText().toString()) >= 2);
        String total = count.getText().toString();
        home.findViewById(R.id.ll_sell_customers).performClick();
        ContactsListActivity screen = AppTest.next(ContactsListActivity.class);

        TextView title = screen.findViewById(R.id.stv_title);
        // The title must be 全部客户 with Home's count in brackets, e.g. a total of 7 gives 全部客户(7).
        AppTest.waitFor(() -> ("全部客户(" + total + ")").equals(title.getText().toString()) && rows(screen).contains("李娜共享给刘洋的客户"));
        assertTrue(rows(screen).contains("刘洋的客户"));
        assertFalse(rows(screen).contains("王强的客户"));

        title.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = (RecyclerView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        AppTest.waitFor(() -> menu.getChildCount() >= 4);
        View mine = null;
        // Takes the row labelled exactly 我负责的客户(1); if no row matches, mine stays null and the
        // click below ends the test with a NullPointerException.
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i).findViewById(R.id.tv_menu_title)).getText().toString().equals("我负责的客户(1)")) mine = menu.getChildAt(i);
        mine.performClick();

        AppTest.waitFor(() -> "我负责的客户(1)".equals(title.getText().toString()) && !rows(screen).contains("李娜共享给刘洋的客户"));
        assertTrue(rows(screen).contains("刘洋的客户"));
        assertFalse(popup.isShowing());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Only his own record remains, so the adapter holds exactly one item.
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        DetailActivity detail = AppTest.next(DetailActivity.class);
        AppTest.waitFor(() -> "刘洋的客户".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString().trim()));
    }

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() {
        for (int i = 1; i <= 25; i++) SalesTestViews.record("customer", "customer_name", "王强的第" + i + "个客户", "3", null);
        AppTest.logIn("13800138002", "Abc12345");
        ContactsListActivity screen = AppTest.start(new Intent(AppTest.context(), ContactsListActivity.class)
                .putExtra(ContactsListActivity.TYPE, ContactsListActivity.CUSTOMERS));
        TextView title = screen.findViewById(R.id.stv_title);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> title.getText().toString().matches("全部客户\\(\\d+\\)") && list.getAdapter().getItemCount() == 20);
        // Keeps only the title's digits, e.g. 全部客户(31) gives 31.
        int total = Integer.parseInt(title.getText().toString().replaceAll("\\D", ""));
        assertTrue(total >= 25);

        // the user scrolls down to the end
        AppTest.waitFor(() -> {
            // Each poll scrolls by one list height and then checks. The goal is two pages of 20
            // capped by the total, e.g. 31 for a total of 31 and 40 for a total of 57.
            list.scrollBy(0, list.getHeight());
            return list.getAdapter().getItemCount() == Math.min(total, 40);
        });
    }
}
