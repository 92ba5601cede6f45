/*
 * Drives the company search from its form, through its result list, to the company profile,
 * against the stub server's global company rows. The first test fills in a keyword and a staff
 * scale picked on a separate list screen, then checks which firms the results show. It then adds
 * one firm as a customer and checks that the profile is started. The second test seeds 16 firms
 * and checks that scrolling to the end loads a second page. Each test removes the rows it added
 * from the store when it ends.
 */
package com.selnetor.scrm.ui.bench.search.business;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity;
import com.selnetor.scrm.ui.other.ChoiceListActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The old company search, started by intent: a keyword is needed; the keyword and a
 * staff scale find the global database's companies; a hit is added to the CRM and opens the company
 * profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BusinessSearchTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void searchesByKeywordAndScaleAddsAndOpensAHit() {
        AppTest.logIn();
        BusinessSearchActivity form = AppTest.start(new Intent(AppTest.context(), BusinessSearchActivity.class));
        TextView confirm = form.findViewById(R.id.tv_apply_confirm);
        // The confirm button stays disabled until the keyword field has text.
        assertFalse(confirm.isEnabled());
        ((EditText) form.findViewById(R.id.et_key_word)).setText("example");
        assertTrue(confirm.isEnabled());

        // every company's website has the keyword; of 201-500 people: Northwind, not Sakura
        form.findViewById(R.id.ll_select_number_employee).performClick();
        // AppTest.next returns the screen the tap started. Picking a row there sets the form's
        // label, which is then polled.
        ChoiceListActivity scale = AppTest.next(ChoiceListActivity.class);
        AppTest.waitFor(() -> row(scale, "201-500人") != null);
        row(scale, "201-500人").findViewById(R.id.rl_cell).performClick();
        AppTest.waitFor(() -> "201-500人".equals(((TextView) form.findViewById(R.id.tv_number_employee)).getText().toString()));

        confirm.performClick();
        BusinessSearchListActivity list = AppTest.next(BusinessSearchListActivity.class);
        AppTest.waitFor(() -> row(list, "Northwind Machinery Inc.") != null);
        assertNull(row(list, "Sakura Denshi Co., Ltd."));

        row(list, "Northwind Machinery Inc.").findViewById(R.id.tv_add_to_my_contact).performClick();
        // The add button becomes disabled once the customer is created, which marks the request as
        // done.
        AppTest.waitFor(() -> !row(list, "Northwind Machinery Inc.").findViewById(R.id.tv_add_to_my_contact).isEnabled());
        JsonObject added = AppTest.server().store().find("customer", "customer_name", "Northwind Machinery Inc.");
        // The new customer keeps the global firm's website.
        assertEquals("www.northwind-machinery.example", Store.str(added, "website"));

        row(list, "Northwind Machinery Inc.").performClick();
        // Only the started intent is checked; the profile activity itself is not run here.
        assertEquals(GlobalBusinessDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        com.selnetor.scrm.ui.bench.BenchViews.forget("customer", "customer_name", "Northwind Machinery Inc.");
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void pullingUpLoadsTheNextPage() {
        AppTest.logIn();
        for (int n = 1; n <= 16; n++) {
            JsonObject firm = new JsonObject();
            firm.addProperty("id", "gpage" + n);
            firm.addProperty("customer_name", "Pageton Freight " + n);
            firm.addProperty("city", "Pageton");
            AppTest.server().store().insert("global_company", firm);
        }
        // The INFO extra is the keyword, and every seeded firm's city matches it.
        BusinessSearchListActivity list = AppTest.start(new Intent(AppTest.context(), BusinessSearchListActivity.class).putExtra("INFO", "Pageton"));
        // The label shows the rows loaded so far: 15 after the first page, and 16 once the next
        // page adds the last firm.
        AppTest.waitFor(() -> "共15条结果".equals(((TextView) list.findViewById(R.id.tv_list_count)).getText().toString()));
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollBy(0, 100000);
        AppTest.waitFor(() -> "共16条结果".equals(((TextView) list.findViewById(R.id.tv_list_count)).getText().toString()));
        com.selnetor.scrm.ui.bench.BenchViews.forget("global_company", "city", "Pageton");
    }
}
