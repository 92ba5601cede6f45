/*
 * Robolectric test of adding a customer: the customer list's create button opens
 * AddCustomerActivity, fields are typed by label, the complete menu action is taken, and the stub
 * server store is checked for the new row.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.add.AddCustomerActivity;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new customer through the company's form. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void createsTheCustomerFromTheForm() {
        AppTest.logIn();
        // With the customer type, the list's create button goes straight to the customer form,
        // with no popup.
        ContactsListActivity list = AppTest.start(new Intent(AppTest.context(), ContactsListActivity.class).putExtra(ContactsListActivity.TYPE, ContactsListActivity.CUSTOMERS));
        list.findViewById(R.id.ivCreate).performClick();
        AddCustomerActivity screen = AppTest.next(AddCustomerActivity.class);
        SalesTestViews.type(screen, "客户名称", "蓝海进出口有限公司");
        SalesTestViews.type(screen, "网址", "www.bluesea-trade.example");
        // The returned boolean shows that the menu handled the complete action; the save happens
        // after it, so the finish is awaited.
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));

        AppTest.waitFor(screen::isFinishing);
        assertEquals("客户创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = AppTest.server().store().find("customer", "customer_name", "蓝海进出口有限公司");
        assertEquals("www.bluesea-trade.example", Store.str(row, "website"));
        // A non-empty customer_id shows that the server gave the new row a key; the salesman "1"
        // was never typed into the form.
        assertEquals("1", Store.str(row, "salesman"));
        assertFalse(Store.str(row, "customer_id").isEmpty());
    }
}
