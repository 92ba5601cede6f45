/*
 * Checks how customer screens enforce their rules, reading both the screen state and the stub
 * server's store. The server is started once for the class and its store is shared across tests.
 * For that reason, the rating test deletes the form field it adds, in a finally block, so other
 * customer forms don't inherit it. The share test reaches DetailActivity through detail(), which
 * returns only once the named record has loaded.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.add.AddCustomerActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the sales screens rest on: the form's required fields, the duplicate check, share rights. */
@RunWith(RobolectricTestRunner.class)
public class SalesRulesTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void aRequiredFieldLeftEmptyKeepsTheFormOpen() {
        AppTest.logIn();
        // setup() runs create, start and resume at once, so the form can be used on the next line.
        AddCustomerActivity screen = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        SalesTestViews.type(screen, "网址", "www.no-name.example");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        // Runs queued main-thread work, so the validation toast exists before it is read.
        AppTest.idle();
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No row with that website reached the store, so the save was stopped on the client.
        assertNull(AppTest.server().store().find("customer", "website", "www.no-name.example"));
    }

    @Test
    public void aRequiredRatingLeftAtNoStarsKeepsTheFormOpen() {
        JsonObject rule = new JsonObject();
        rule.addProperty("isRequired", true);
        // Adds a required star-rating select titled 合作意向 to the company's customer form; the
        // returned row holds the id the finally block deletes.
        JsonObject field = SalesTestViews.formField("intention", "合作意向", "select", "star", rule);
        try {
            AppTest.logIn();
            AddCustomerActivity screen = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
            // Only the name is filled in; the rating stays at no stars.
            SalesTestViews.type(screen, "客户名称", "未评级的客户");
            assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
            AppTest.idle();
            assertEquals("请选择合作意向", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            assertNull(AppTest.server().store().find("customer", "customer_name", "未评级的客户"));
        } finally {
            AppTest.server().store().delete("form_field", Store.str(field, "id"));
        }
    }

    @Test
    public void aWebsiteAnotherCustomerHasIsRefused() {
        JsonObject first = new JsonObject();
        first.addProperty("company_id", "1");
        first.addProperty("customer_name", "极光贸易");
        first.addProperty("website", "www.aurora-trade.example");
        first.addProperty("salesman", "3");
        // A customer already holding the website, owned by salesman "3", is put straight into the
        // store.
        AppTest.server().store().insert("customer", first);
        AppTest.logIn();
        AddCustomerActivity screen = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        SalesTestViews.type(screen, "客户名称", "极光贸易分公司");
        SalesTestViews.type(screen, "网址", "www.aurora-trade.example");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        // Waits for any toast rather than idling once, which allows for the refusal to take more
        // than one pass.
        AppTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网址已被客户“极光贸易”使用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(AppTest.server().store().find("customer", "customer_name", "极光贸易分公司"));
    }

    /**
     * Opens the detail for type 0 with the id parsed from the stored string. It returns only once
     * the trimmed header name matches the stored name, so menus and clicks reflect the loaded
     * record.
     */
    static DetailActivity detail(JsonObject customer) {
        DetailActivity screen = AppTest.start(new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 0)
                .putExtra("id", Long.parseLong(Store.str(customer, "customer_id"))));
        TextView name = screen.findViewById(R.id.tvName);
        AppTest.waitFor(() -> Store.str(customer, "customer_name").equals(name.getText().toString().trim()));
        return screen;
    }

    @Test
    public void aShareToLookAtOffersNoEditingAShareToEditDoes() {
        // Both customers belong to salesman "2" and are shared with member 3; only the second
        // share grants write.
        JsonObject look = SalesTestViews.record("customer", "customer_name", "只读共享的客户", "2", "[{\"member_id\":3,\"read_permission\":1,\"write_permission\":0}]");
        JsonObject edit = SalesTestViews.record("customer", "customer_name", "可编辑共享的客户", "2", "[{\"member_id\":3,\"read_permission\":1,\"write_permission\":1}]");
        // Logs in with an explicit phone and password; the rights checked below are whatever the
        // shares give this account.
        AppTest.logIn("13800138002", "Abc12345");

        DetailActivity screen = detail(look);
        // With read-only access, the more menu is hidden and the head image ignores taps.
        assertFalse(((Toolbar) screen.findViewById(R.id.toolbarClient)).getMenu().findItem(R.id.menu_more).isVisible());
        assertFalse(screen.findViewById(R.id.ivHead).isClickable());

        screen = detail(edit);
        // With write access, both editing entry points come back.
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbarClient)).getMenu().findItem(R.id.menu_more).isVisible());
        assertTrue(screen.findViewById(R.id.ivHead).isClickable());
    }
}
