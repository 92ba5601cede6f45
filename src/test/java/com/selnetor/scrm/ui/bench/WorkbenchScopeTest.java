/*
 * Checks which review scopes the Workbench's picker offers and which customers its new-customer
 * tile counts for each scope. The class setup seeds one customer created yesterday for each of
 * members 2, 3 and 4, and adds a plain member 9 copied from member 4. Each test logs in, opens the
 * Workbench, and polls the tile until it equals a count that yesterday() computes straight from
 * the stub store. Because the expected number comes from the store, the tests still hold whatever
 * other customers the store already has.
 */
package com.selnetor.scrm.ui.bench;

import static com.selnetor.scrm.ui.bench.WorkbenchDashboardTest.customerYesterday;
import static com.selnetor.scrm.ui.bench.WorkbenchDashboardTest.showWorkbench;
import static com.selnetor.scrm.ui.bench.WorkbenchDashboardTest.tile;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.Store;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

/**
 * The review scope the Workbench offers and counts: a department leader may pick self or the
 * department (the department and those under it), a plain member only self.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchScopeTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
        customerYesterday("9201", "2");
        customerYesterday("9202", "3");
        customerYesterday("9203", "4");
        // Member 9 copies every field of member 4, then overrides its identity and clears the
        // top-leader flag. The null check stops a second insert when the row is already in the
        // store.
        if (AppTest.server().store().row("member", "9") == null) {
            JsonObject plain = AppTest.server().store().row("member", "4").deepCopy();
            plain.addProperty("member_id", "9");
            plain.addProperty("account", "13800138009");
            plain.addProperty("member_name", "赵敏");
            plain.addProperty("mobile", "13800138009");
            plain.addProperty("is_department_top_leader", 0);
            AppTest.server().store().insert("member", plain);
        }
    }

    @AfterClass
    public static void forgetTheCustomers() {
        // Customer 9204 is seeded by the plain-member test, not by the class setup, so it is
        // listed here as well.
        for (String id : new String[]{"9201", "9202", "9203", "9204"}) BenchViews.forget("customer", "customer_id", id);
    }

    /** Customers the members added yesterday, as the store holds them. */
    static String yesterday(String... members) {
        return created(LocalDate.now().minusDays(1), LocalDate.now().minusDays(1), members);
    }

    /** Customers the members added from the first day to the last, as the store holds them. */
    static String created(LocalDate first, LocalDate last, String... members) {
        // The window is half-open, from midnight of the first day to midnight after the last day,
        // in the device's zone. For yesterday alone that is one calendar day of epoch seconds, and
        // a customer stamped exactly at the following midnight falls outside it.
        long start = first.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        long end = last.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<String> who = Arrays.asList(members);
        // Rows whose create_time is missing or not all digits are skipped before parsing. The
        // count is returned as text so it compares directly with the tile's label.
        return String.valueOf(AppTest.server().store().rows("customer").stream().filter(c -> who.contains(Store.str(c, "salesman"))
                && String.valueOf(Store.str(c, "create_time")).matches("\\d+") && Long.parseLong(Store.str(c, "create_time")) >= start && Long.parseLong(Store.str(c, "create_time")) < end).count());
    }

    /** Opens the scope picker (a dialog fragment beside the Workbench). */
    static Dialog scopeDialog(BenchHomeFragment f) {
        f.getView().findViewById(R.id.tvReviewRange).performClick();
        // The picker may not be attached yet when the click returns, so the lookup polls before it
        // casts.
        AppTest.waitFor(() -> f.getFragmentManager().findFragmentByTag("") instanceof DialogFragment);
        return ((DialogFragment) f.getFragmentManager().findFragmentByTag("")).getDialog();
    }

    @Test
    public void aDepartmentLeaderCountsTheDepartmentAndTheOnesUnderIt() {
        AppTest.logIn("13800138001", "Abc12345");
        BenchHomeFragment f = showWorkbench();
        String name = f.getString(R.string.workbench_new_customer);
        // Before any scope is chosen, the tile counts only member 2's customers.
        AppTest.waitFor(() -> yesterday("2").equals(tile(f, R.id.rvReview, name)));

        Dialog dialog = scopeDialog(f);
        // A department leader is offered no company scope.
        assertNull(dialog.findViewById(R.id.tvCompany));
        dialog.findViewById(R.id.tvDepartment).performClick();
        // With the department chosen, the customers of members 2 and 3 are counted, but member 4's
        // customer 9203 is not.
        AppTest.waitFor(() -> yesterday("2", "3").equals(tile(f, R.id.rvReview, name)));
    }

    @Test
    public void aPlainMemberCountsOnlyHisOwn() {
        AppTest.logIn("13800138009", "Abc12345");
        // This customer is seeded after login and before the Workbench opens, so the very first
        // count already includes it.
        customerYesterday("9204", "9");
        BenchHomeFragment f = showWorkbench();
        String name = f.getString(R.string.workbench_new_customer);
        AppTest.waitFor(() -> yesterday("9").equals(tile(f, R.id.rvReview, name)));

        Dialog dialog = scopeDialog(f);
        // A plain member's picker holds only the self choice.
        assertNull(dialog.findViewById(R.id.tvDepartment));
        assertNull(dialog.findViewById(R.id.tvCompany));
        assertNotNull(dialog.findViewById(R.id.tvSelf));
    }
}
