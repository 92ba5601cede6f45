/*
 * Walks a user through quick-creating two linked records against the stub server, which is started
 * once for the class. From Home's new-contact form, the customer picker is searched for a missing
 * name, and the customer is created from its empty result. The test then checks that the customer
 * comes back as the picker's selection and as the form's value. Next, from that customer's detail,
 * a contact is created the same way through the related-contact picker. The server's store must
 * then hold the contact under the customer's id. Each covering screen is opened with
 * SalesTestViews.over and left with backTo, so the screen below is paused and resumed in that
 * order.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.add.AddContactQuickActivity;
import com.selnetor.scrm.ui.sell.add.AddCustomerQuickActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A customer (new contact ▸ 所属客户), then a contact of it (its 关联联系人), created from the picker's search and picked. */
@RunWith(RobolectricTestRunner.class)
public class QuickCreateTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Searches the picker for a name it doesn't have and taps the quick-create that the empty result offers. */
    static <T extends Activity> T quickCreate(MultiChooseActivity picker, String name, Class<T> screen) {
        ((EditText) picker.findViewById(R.id.et_search)).setText(name);
        // The add button exists and is shown only once the search has come back empty, so clicking
        // before then would hit a missing or hidden view.
        AppTest.waitFor(() -> picker.findViewById(R.id.btn_add) != null && picker.findViewById(R.id.btn_add).isShown());
        picker.findViewById(R.id.btn_add).performClick();
        // The picker is paused as the new screen covers it, so the later backTo can resume it the
        // way a real return does.
        return SalesTestViews.over(picker, screen);
    }

    static void picksOne(MultiChooseActivity picker) {
        // Waits until the counter shows exactly one selection: the record just created was
        // selected on return, and confirming earlier would confirm nothing.
        AppTest.waitFor(() -> "已选择 1 项".equals(((TextView) picker.findViewById(R.id.tv_choose_selected)).getText().toString()));
        picker.findViewById(R.id.btn_choose_sure).performClick();
    }

    @Test
    public void theCreatedRecordIsThePick() {
        AppTest.logIn();
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        // Option 1 of Home's quick-create leads to the new-contact form, as the next line expects.
        AppTest.quickCreate(home, 1);
        AddContactActivity form = AppTest.next(AddContactActivity.class);
        SalesTestViews.byHint(form, "请选择所属客户").performClick();
        MultiChooseActivity picker = AppTest.next(MultiChooseActivity.class);

        // The search text becomes the new customer's name, which the next assertion checks in the
        // name field.
        AddCustomerQuickActivity customerScreen = quickCreate(picker, "Fjord Logistics AS", AddCustomerQuickActivity.class);
        assertEquals("Fjord Logistics AS", SalesTestViews.field(customerScreen, "客户名称").getText().toString());
        SalesTestViews.type(customerScreen, "网址", "www.fjord-logistics.example");
        // true only if the complete item was enabled and acted.
        assertTrue(SalesTestViews.menu(customerScreen, R.id.item_complete));
        SalesTestViews.backTo(customerScreen, picker);
        assertEquals("客户创建成功", ShadowToast.getTextOfLatestToast());
        picksOne(picker);
        // The form's customer row now shows the name, so the pick reached the form and not just
        // the picker.
        AppTest.waitFor(() -> "Fjord Logistics AS".equals(SalesTestViews.byHint(form, "请选择所属客户").getText().toString()));
        // The store keeps the customer as the app sent it: source "app" and the website typed on
        // the quick screen.
        JsonObject customer = AppTest.server().store().find("customer", "customer_name", "Fjord Logistics AS");
        assertEquals("app", Store.str(customer, "source"));
        assertEquals("www.fjord-logistics.example", Store.str(customer, "website"));

        DetailActivity detail = SalesTestViews.customerFromHome("Fjord Logistics AS");
        // The related-contact entry is tapped only after it shows, that is, once the detail has
        // loaded the customer.
        AppTest.waitFor(() -> detail.findViewById(R.id.tv_relate_contact).isShown());
        detail.findViewById(R.id.tv_relate_contact).performClick();
        MultiChooseActivity contacts = SalesTestViews.over(detail, MultiChooseActivity.class);
        AddContactQuickActivity contactScreen = quickCreate(contacts, "Nils", AddContactQuickActivity.class);
        // the form links the customer once it has loaded it
        AppTest.waitFor(() -> AppTest.texts(contactScreen).contains("Fjord Logistics AS"));
        SalesTestViews.type(contactScreen, "名", "Nils");
        assertTrue(SalesTestViews.menu(contactScreen, R.id.item_complete));
        // After the contact screen closes, the contacts picker is resumed and should hold the new
        // contact as its selection.
        SalesTestViews.backTo(contactScreen, contacts);
        assertEquals("联系人已创建并关联到客户", ShadowToast.getTextOfLatestToast());
        picksOne(contacts);
        SalesTestViews.backTo(contacts, detail);
        // The resumed detail reloads its counts: "联系人(1)" means it now sees one linked contact.
        AppTest.waitFor(() -> AppTest.texts(detail).contains("联系人(1)"));
        // The contact's customer_id in the store must equal the customer's own id, so the link
        // exists server-side and not only on screen.
        assertEquals(Store.str(customer, "customer_id"), Store.str(AppTest.server().store().find("contact", "first_name", "Nils"), "customer_id"));
    }
}
