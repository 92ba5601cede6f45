package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.CloseWithDataEvent;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.add.AddContactQuickActivity;
import com.selnetor.scrm.ui.sell.add.AddCustomerQuickActivity;
import com.selnetor.stubs.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: a customer, then a contact of it, created from a picker and handed back to it. */
@RunWith(RobolectricTestRunner.class)
public class QuickCreateTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Stands for the picker that opened the quick screens: it takes what they hand back. */
    public static class Picker {
        volatile Object picked;

        @Subscribe
        public void onPicked(CloseWithDataEvent<?> event) {
            picked = event.getData();
        }
    }

    @Test
    public void createsACustomerAndItsContactForThePicker() {
        AppTest.logIn();
        Picker picker = new Picker();
        EventBus.getDefault().register(picker);

        AddCustomerQuickActivity customerScreen = AppTest.start(new Intent(AppTest.context(), AddCustomerQuickActivity.class)
                .putExtra(AddCustomerQuickActivity.KEY_NAME, "海风家居用品公司"));
        assertEquals("海风家居用品公司", SalesTestViews.field(customerScreen, "客户名称").getText().toString());
        SalesTestViews.type(customerScreen, "网址", "www.haifeng-home.example");
        assertTrue(SalesTestViews.menu(customerScreen, R.id.item_complete));
        AppTest.waitFor(() -> picker.picked instanceof CustomerEntity);
        CustomerEntity customer = (CustomerEntity) picker.picked;
        assertEquals("海风家居用品公司", customer.getName());
        JsonObject created = AppTest.server().store().row("customer", String.valueOf(customer.getId()));
        assertEquals("app", Store.str(created, "source"));
        assertEquals("www.haifeng-home.example", Store.str(created, "website"));
        assertTrue(customerScreen.isFinishing());

        AddContactQuickActivity contactScreen = AppTest.start(new Intent(AppTest.context(), AddContactQuickActivity.class)
                .putExtra(AddContactQuickActivity.CUSTOMER_ID, String.valueOf(customer.getId())));
        // the form links the customer once it has loaded it
        AppTest.waitFor(() -> AppTest.texts(contactScreen).contains("海风家居用品公司"));
        SalesTestViews.type(contactScreen, "名", "赵磊");
        assertTrue(SalesTestViews.menu(contactScreen, R.id.item_complete));
        AppTest.waitFor(() -> picker.picked instanceof ContactQuickEntity);
        ContactQuickEntity contact = (ContactQuickEntity) picker.picked;
        JsonObject row = AppTest.server().store().row("contact", contact.getContactId());
        assertEquals("赵磊", Store.str(row, "first_name"));
        assertEquals(String.valueOf(customer.getId()), Store.str(row, "customer_id"));
        assertEquals("联系人已创建并关联到客户", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
