package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.edit.EditCutomerActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: a customer's form, filled with what it holds, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class EditCustomerTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void savesTheEditedCustomer() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "金桥贸易", "1", null);
        customer.addProperty("website", "www.jinqiao.example");
        AppTest.logIn();
        EditCutomerActivity screen = AppTest.start(new Intent(AppTest.context(), EditCutomerActivity.class)
                .putExtra("DATA", Long.parseLong(Store.str(customer, "customer_id"))));

        assertEquals("金桥贸易", SalesTestViews.field(screen, "客户名称").getText().toString());
        assertEquals("www.jinqiao.example", SalesTestViews.field(screen, "网址").getText().toString());
        SalesTestViews.type(screen, "客户名称", "金桥国际贸易有限公司");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));

        AppTest.waitFor(screen::isFinishing);
        assertEquals("客户已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("金桥国际贸易有限公司", Store.str(customer, "customer_name"));
        assertEquals("www.jinqiao.example", Store.str(customer, "website"));
    }
}
