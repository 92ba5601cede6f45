/*
 * Runs the tag screen in Robolectric against a stub server. row finds a shown tag by name in
 * either the full list or the chosen list, and the waits poll it until tags load or move. One test
 * toggles tags and checks the saved tag_ids. The other opens the screen from a customer's detail
 * and checks that the detail shows the added tag after return.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.sell.detail.info.label.LabelActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer tagged with one of the company's customer tags; its detail shows them on return. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Scans only the children currently laid out. A null result means the tag is not shown, which
     * the waits use both for a tag appearing and for one leaving.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_label_name)).getText().toString())) return list.getChildAt(i);
        return null;
    }

    @Test
    public void tagsTheCustomer() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "东方丝绸", "1", null);
        customer.addProperty("tag_ids", "1");
        AppTest.logIn();
        // The label extra lists the current tag ids with a leading comma, matching the record's
        // tag_ids 1, which is expected to show 重点客户 as already chosen.
        LabelActivity screen = AppTest.start(new android.content.Intent(AppTest.context(), LabelActivity.class)
                .putExtra("id", Long.parseLong(Store.str(customer, "customer_id"))).putExtra("type", 0).putExtra("label", ",1"));
        RecyclerView all = screen.findViewById(R.id.rv_curr_label), chosen = screen.findViewById(R.id.rv_new_label);
        AppTest.waitFor(() -> row(all, "展会") != null && row(chosen, "重点客户") != null);
        assertEquals("全部客户标签", ((TextView) screen.findViewById(R.id.tv_label_type)).getText().toString());

        row(all, "展会").performClick();
        AppTest.waitFor(() -> row(chosen, "展会") != null);
        // Tapping an already chosen tag in the full list removes it from the chosen list.
        row(all, "重点客户").performClick();
        AppTest.waitFor(() -> row(chosen, "重点客户") == null);
        screen.findViewById(R.id.tv_label_finish).performClick();

        AppTest.waitFor(screen::isFinishing);
        // Only the added tag remains, saved as 2.
        assertEquals("2", Store.str(customer, "tag_ids"));
    }

    @Test
    public void theDetailShowsTheTagsOnReturn() {
        SalesTestViews.record("customer", "customer_name", "南岭茶业", "1", null);
        AppTest.logIn();
        DetailActivity detail = SalesTestViews.customerFromHome("南岭茶业");
        AppTest.waitFor(() -> "南岭茶业".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString()));
        detail.findViewById(R.id.tv_label_title).performClick();

        LabelActivity screen = SalesTestViews.over(detail, LabelActivity.class);
        RecyclerView all = screen.findViewById(R.id.rv_curr_label);
        AppTest.waitFor(() -> row(all, "展会") != null);
        row(all, "展会").performClick();
        screen.findViewById(R.id.tv_label_finish).performClick();
        SalesTestViews.backTo(screen, detail);
        AppTest.waitFor(() -> AppTest.texts(detail).contains("展会"));
    }
}
