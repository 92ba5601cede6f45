/*
 * Checks the Workbench's counts against what the server's store holds. Helpers insert customers
 * dated yesterday or today, host the fragment alone, find a tile by its label in a list and read
 * its count, and sign in from the launcher to reach Home's Workbench page at index 2. The test
 * seeds two customers and an action, then waits for the new-customer review tile and the dynamic
 * to-do tile to match counts worked out from the store. It switches the scope to the company,
 * picks this week and refreshes, and opens the keywords shortcut. The seeded customers are deleted
 * at the end.
 */
package com.selnetor.scrm.ui.bench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.bench.keyword.MyKeyWordActivity;
import com.selnetor.scrm.ui.bench.review.ReviewRangeActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Signed in from the launcher, Home opens on the Workbench, which shows the configured to-dos,
 * review figures and shortcuts with the counts the server counts from what it stores, switches the review
 * scope, opens the period picker and the tiles' screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchDashboardTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** A customer the member added yesterday (the Workbench's first period). */
    static void customerYesterday(String id, String salesman) {
        JsonObject c = new JsonObject();
        c.addProperty("customer_id", id);
        c.addProperty("company_id", "1");
        c.addProperty("customer_name", "回顾客户" + id);
        c.addProperty("salesman", salesman);
        // Epoch seconds for 01:00 yesterday in the system zone: midnight at the start of yesterday
        // plus 3600 s, so the row falls on yesterday's date.
        c.addProperty("create_time", String.valueOf(LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 3600));
        AppTest.server().store().insert("customer", c);
    }

    static void customerToday(String id, String salesman) {
        customerYesterday(id, salesman);
        // Overwrites only create_time with now in seconds (milliseconds / 1000), moving the row
        // into today and keeping its other fields.
        AppTest.server().store().row("customer", id).addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    static BenchHomeFragment showWorkbench() {
        // A bare AppCompatActivity hosts the fragment without Home; commitNow attaches it
        // synchronously, so its view exists when this returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BenchHomeFragment fragment = BenchHomeFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The count a tile of the list shows above its name. */
    static String tile(BenchHomeFragment f, int list, String name) {
        View item = item(f, list, name);
        // Null when no tile in that list carries the name.
        return item == null ? null : ((TextView) item.findViewById(R.id.tv_workbench_count)).getText().toString();
    }

    static View item(BenchHomeFragment f, int list, String name) {
        ViewGroup rv = f.getView().findViewById(list);
        // Only children currently laid out in the list are scanned, so a tile outside them yields
        // null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(R.id.tv_workbench_name);
            if (label != null && name.equals(label.getText().toString())) return rv.getChildAt(i);
        }
        return null;
    }

    /** Signs in from the launcher; Home opens on its Workbench page. */
    static BenchHomeFragment signInToWorkbench() {
        AppTest.launch();
        LoginActivity login = AppTest.next(LoginActivity.class);
        EditText name = login.findViewById(R.id.et_name);
        name.requestFocus();
        name.setText(ReplacementServer.ACCOUNT);
        EditText password = login.findViewById(R.id.et_password);
        password.requestFocus();
        password.setText(ReplacementServer.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // Home is looked for only once login has finished.
        AppTest.waitFor(login::isFinishing);
        HomeActivity home = AppTest.next(HomeActivity.class);
        ViewPager pages = home.findViewById(R.id.vp_container);
        // The Workbench is page 2 of Home's pager; signing in must land there.
        assertEquals(2, pages.getCurrentItem());
        return (BenchHomeFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(2);
    }

    @Test
    public void showsTheCountsAndOpensThePickerAndTheTiles() {
        customerYesterday("9101", "1");
        customerYesterday("9102", "2");
        JsonObject action = new JsonObject();
        action.addProperty("action_id", "9101");
        action.addProperty("company_id", "1");
        action.addProperty("member_id", "1");
        action.addProperty("action_type", "8");
        action.addProperty("subject", "记录");
        // Stamped with the current time in seconds, so it falls in the current period.
        action.addProperty("create_time", System.currentTimeMillis() / 1000);
        AppTest.server().store().insert("action", action);
        // Counts every action of member 1 in the store whose is_del is not "1", including rows
        // other tests left, so the expectation follows the store rather than a fixed number.
        int actions = (int) AppTest.server().store().rows("action").stream()
                .filter(a -> "1".equals(Store.str(a, "member_id")) && !"1".equals(Store.str(a, "is_del"))).count();

        BenchHomeFragment f = signInToWorkbench();
        String newCustomers = f.getString(R.string.workbench_new_customer);
        // The expected count comes from the store for salesman 1, so 9101 counts here while 9102,
        // owned by salesman 2, can only show once the scope widens.
        AppTest.waitFor(() -> WorkbenchScopeTest.yesterday("1").equals(tile(f, R.id.rvReview, newCustomers)));
        AppTest.waitFor(() -> String.valueOf(actions).equals(tile(f, R.id.rvTodo, f.getString(R.string.workbench_menu_dynamic))));

        // the administrator is the super manager: self or company
        f.getView().findViewById(R.id.tvReviewRange).performClick();
        // The scope dialog's company option replaces the member's own scope.
        View company = WorkbenchScopeTest.scopeDialog(f).findViewById(R.id.tvCompany);
        company.performClick();
        // Every member id of company 1 in the store, used for the company-wide expectation.
        String[] everyone = AppTest.server().store().rows("member").stream()
                .filter(m -> "1".equals(Store.str(m, "company_id"))).map(m -> Store.str(m, "member_id")).toArray(String[]::new);
        AppTest.waitFor(() -> WorkbenchScopeTest.yesterday(everyone).equals(tile(f, R.id.rvReview, newCustomers)));
        assertEquals(f.getString(R.string.workbench_review_range_company), ((TextView) f.getView().findViewById(R.id.tvReviewRange)).getText().toString());

        // the period: this week, then pull to refresh
        f.getView().findViewById(R.id.tvReviewTime).performClick();
        ReviewRangeActivity picker = AppTest.next(ReviewRangeActivity.class);
        picker.findViewById(R.id.tvThisWeek).performClick();
        picker.findViewById(R.id.tvConfirm).performClick();
        // Confirm closes the picker straight away.
        assertTrue(picker.isFinishing());
        assertEquals(picker.getString(R.string.review_this_week), ((TextView) f.getView().findViewById(R.id.tvReviewTime)).getText().toString());
        // Added after the period changed, so only the refresh can bring this customer into the
        // count.
        customerToday("9103", "4");
        ((SmartRefreshLayout) f.getView().findViewById(R.id.srl_work_bench_refresh)).autoRefresh();
        // Monday of the current ISO week: today when today is a Monday, and six days back when
        // today is a Sunday.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        // The count runs from Monday to today for members 1 to 4, which takes in 9103 of salesman
        // 4.
        AppTest.waitFor(() -> WorkbenchScopeTest.created(monday, LocalDate.now(), "1", "2", "3", "4").equals(tile(f, R.id.rvReview, newCustomers)));

        // The keywords shortcut opens MyKeyWordActivity, checked through the application's next
        // started activity.
        item(f, R.id.rvFunction, f.getString(R.string.workbench_menu_keywords)).performClick();
        assertEquals(MyKeyWordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Deletes the seeded customers by customer_id, so other tests' counts don't include them.
        for (String id : new String[]{"9101", "9102", "9103"}) BenchViews.forget("customer", "customer_id", id);
    }
}
