/*
 * Robolectric test of adding a contact through the form, driven across three screens. A customer
 * is put on the stub server first. The contacts list's create button opens a popup whose
 * self-input entry leads to AddContactActivity, where fields are typed by label and the customer
 * field opens MultiChooseActivity. After the pick is confirmed and the form completed, the server
 * store is searched for the new contact.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.sell.add.AddContactActivity;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** A new contact through the company's form, linked to a customer picked from the CRM. */
@RunWith(RobolectricTestRunner.class)
public class AddContactTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void createsTheContactLinkedToACustomer() {
        // Created before login, so the picker can list it; its customer_id is what the contact
        // must end up linked to.
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "星辰科技有限公司", "1", null);
        AppTest.logIn();
        ContactsListActivity contacts = AppTest.start(new Intent(AppTest.context(), ContactsListActivity.class).putExtra(ContactsListActivity.TYPE, ContactsListActivity.CONTACTS));
        contacts.findViewById(R.id.ivCreate).performClick();
        // The create button opens a popup rather than the form; the self-input entry in its
        // content view starts the form.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fl_input_self).performClick();
        AddContactActivity screen = AppTest.next(AddContactActivity.class);
        SalesTestViews.type(screen, "名", "王芳");
        SalesTestViews.type(screen, "邮箱", "wangfang@xingchen.example");
        // The customer field is found by its hint and opens the picker rather than taking typed
        // text.
        SalesTestViews.byHint(screen, "请选择所属客户").performClick();

        MultiChooseActivity picker = AppTest.next(MultiChooseActivity.class);
        // A one-slot array, because the lambda cannot assign a local variable.
        View[] row = new View[1];
        AppTest.waitFor(() -> {
            for (View list : SalesTestViews.all(picker.getWindow().getDecorView(), R.id.contacts_recyclerview))
                for (View name : SalesTestViews.all(list, R.id.text_name))
                    if ("星辰科技有限公司".equals(((TextView) name).getText().toString())) row[0] = name;
            // other tests' customers may put it further down: the user scrolls
            if (row[0] == null)
                for (View list : SalesTestViews.all(picker.getWindow().getDecorView(), R.id.contacts_recyclerview)) list.scrollBy(0, list.getHeight() / 2);
            return row[0] != null;
        });
        // The matched view is the name inside the row, and clickUp is given that view.
        SalesTestViews.clickUp(row[0]);
        picker.findViewById(R.id.btn_choose_sure).performClick();
        // After confirm, the form's customer field shows the picked name in place of its hint.
        AppTest.waitFor(() -> "星辰科技有限公司".equals(SalesTestViews.byHint(screen, "请选择所属客户").getText().toString()));

        assertTrue(SalesTestViews.menu(screen, R.id.item_complete));
        AppTest.waitFor(screen::isFinishing);
        // The contact is looked up by the email typed into the form.
        JsonObject contact = AppTest.server().store().find("contact", "emails", "wangfang@xingchen.example");
        assertEquals("王芳", Store.str(contact, "first_name"));
        assertEquals(Store.str(customer, "customer_id"), Store.str(contact, "customer_id"));
        // The salesman is "1" though the form never asked for it.
        assertEquals("1", Store.str(contact, "salesman"));
    }
}
