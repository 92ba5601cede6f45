/*
 * Runs the customer and contact edit forms in Robolectric against a stub server. Each test seeds a
 * row and opens the form, either by intent with the row's id or through the detail's more menu. It
 * then types into fields found by their labels, saves through the complete menu item and waits for
 * the form to finish. Checks read the saved values from the store, the latest toast, or the detail
 * after returning to it. The cases are a renamed customer, an edit seen on return, a contact's
 * position, a country cleared in the picker and a yes/no switch.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.CountryTb;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.sell.edit.EditContactActivity;
import com.selnetor.scrm.ui.sell.edit.EditCutomerActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A customer's form, filled with what it holds, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class EditCustomerTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void savesTheEditedCustomer() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "金桥贸易", "1", null);
        // Added to the seeded record before the form loads, so the form must show it and the save
        // must keep it.
        customer.addProperty("website", "www.jinqiao.example");
        AppTest.logIn();
        // The form takes the customer id as a long in the DATA extra.
        EditCutomerActivity screen = AppTest.start(new Intent(AppTest.context(), EditCutomerActivity.class)
                .putExtra("DATA", Long.parseLong(Store.str(customer, "customer_id"))));

        assertEquals("金桥贸易", SalesTestViews.field(screen, "客户名称").getText().toString());
        assertEquals("www.jinqiao.example", SalesTestViews.field(screen, "网址").getText().toString());
        SalesTestViews.type(screen, "客户名称", "金桥国际贸易有限公司");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));

        AppTest.waitFor(screen::isFinishing);
        assertEquals("客户已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Read back through the seeded object: the new name has replaced the old one, while the
        // untouched website keeps its value.
        assertEquals("金桥国际贸易有限公司", Store.str(customer, "customer_name"));
        assertEquals("www.jinqiao.example", Store.str(customer, "website"));
    }

    @Test
    public void theDetailShowsTheEditOnReturn() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "北辰五金", "1", null);
        customer.addProperty("website", "www.beichen.example");
        AppTest.logIn();
        DetailActivity detail = SalesTestViews.customerFromHome("北辰五金");
        TextView website = detail.findViewById(R.id.tv_company_net);
        AppTest.waitFor(() -> "www.beichen.example".equals(website.getText().toString()));
        ((Toolbar) detail.findViewById(R.id.toolbarClient)).getMenu().performIdentifierAction(R.id.menu_more, 0);
        // The more menu opens a popup window, and its edit entry opens the customer form over the
        // detail.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit).performClick();

        EditCutomerActivity screen = SalesTestViews.over(detail, EditCutomerActivity.class);
        SalesTestViews.type(screen, "网址", "www.beichen-tools.example");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        // Once back on the detail, its website text must show the new address.
        SalesTestViews.backTo(screen, detail);
        AppTest.waitFor(() -> "www.beichen-tools.example".equals(website.getText().toString()));
    }

    @Test
    public void savesTheEditedContactFromItsDetailsMenu() {
        JsonObject contact = DetailTest.contact("0", "孙悦", "13688889999");
        AppTest.logIn();
        DetailActivity detail = AppTest.start(new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 1)
                .putExtra("id", Long.parseLong(Store.str(contact, "contacts_id"))));
        AppTest.waitFor(() -> "孙悦".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString().trim()));
        ((Toolbar) detail.findViewById(R.id.toolbarClient)).getMenu().performIdentifierAction(R.id.menu_more, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit).performClick();

        EditContactActivity screen = AppTest.next(EditContactActivity.class);
        // 采购经理 is the position DetailTest.contact seeds.
        assertEquals("采购经理", SalesTestViews.field(screen, "职位").getText().toString());
        SalesTestViews.type(screen, "职位", "采购总监");
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        AppTest.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.editformactivity_edit_contact_success), ShadowToast.getTextOfLatestToast());
        assertEquals("采购总监", Store.str(AppTest.server().store().row("contact", Store.str(contact, "contacts_id")), "position"));
        // The save must change the position and keep the first name.
        assertEquals("孙悦", Store.str(AppTest.server().store().row("contact", Store.str(contact, "contacts_id")), "first_name"));
    }

    @Test
    public void aCountryClearedInThePickerIsSavedEmpty() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "海岸进出口", "1", null);
        customer.addProperty("state_id", "2");
        AppTest.logIn();
        // Waits until the country table finds a name containing 美 before the form opens. The form
        // is expected to show state_id 2 as 美国.
        AppTest.waitFor(() -> !CountryTb.getInstance().searchByName("美").isEmpty());
        EditCutomerActivity screen = AppTest.start(new Intent(AppTest.context(), EditCutomerActivity.class)
                .putExtra("DATA", Long.parseLong(Store.str(customer, "customer_id"))));
        EditText country = SalesTestViews.field(screen, "国家");
        assertEquals("美国", country.getText().toString());

        country.performClick();
        MultiChooseActivity picker = SalesTestViews.over(screen, MultiChooseActivity.class);
        // Confirms the picker without choosing anything, which must clear the field.
        picker.findViewById(R.id.btn_choose_sure).performClick();
        SalesTestViews.backTo(picker, screen);
        assertEquals("", country.getText().toString());
        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        AppTest.waitFor(screen::isFinishing);
        // The cleared country is saved as an empty state_id rather than left at 2.
        assertEquals("", Store.str(customer, "state_id"));
    }

    @Test
    public void aYesNoFieldSwitchedOnIsSaved() {
        // Adds a boolean form field for key_account. The finally block deletes it by id, so later
        // tests on the shared server do not get the extra field.
        JsonObject field = SalesTestViews.formField("key_account", "重点客户", "boolean", "", new JsonObject());
        try {
            JsonObject customer = SalesTestViews.record("customer", "customer_name", "远航船务", "1", null);
            customer.addProperty("key_account", "0");
            AppTest.logIn();
            EditCutomerActivity screen = AppTest.start(new Intent(AppTest.context(), EditCutomerActivity.class)
                    .putExtra("DATA", Long.parseLong(Store.str(customer, "customer_id"))));
            SalesTestViews.field(screen, "客户名称");
            // The first switch on the form is expected to be the added field's, and tapping it
            // turns the seeded 0 into 1.
            SalesTestViews.all(screen.getWindow().getDecorView(), R.id.switch_choose).get(0).performClick();
            assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
            AppTest.waitFor(screen::isFinishing);
            assertEquals("1", Store.str(customer, "key_account"));
        } finally {
            AppTest.server().store().delete("form_field", Store.str(field, "id"));
        }
    }
}
