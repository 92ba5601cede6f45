/*
 * Opens the detail screen in Robolectric against a stub server, after seeding rows through the
 * server's store. A contact opens with type 1 and its contacts_id, a customer with type 0 and its
 * customer_id. Checks read the screen's views and then the store, polling with AppTest.waitFor
 * while requests finish. One test logs a call from the number dialog, one links a contact through
 * the member picker and then unlinks it, reading the company the contacts list shows each time,
 * and one opens the mail editor from the address dialog.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A contact's detail (header, tabs, info) and a call logged from its bottom dialog; a customer's detail (its local time) links a contact and removes it, as the contacts list then shows. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Returns the object from insert, which carries a contacts_id the row itself does not set. A
     * customerId of 0 leaves the contact unlinked, and the fixed position 采购经理 is what
     * EditCustomerTest expects the edit form to show.
     */
    static JsonObject contact(String customerId, String first, String mobiles) {
        JsonObject row = new JsonObject();
        row.addProperty("company_id", "1");
        row.addProperty("customer_id", customerId);
        row.addProperty("first_name", first);
        row.addProperty("last_name", "");
        row.addProperty("position", "采购经理");
        row.addProperty("mobiles", mobiles);
        row.addProperty("salesman", "1");
        row.addProperty("state_id", "0");
        return AppTest.server().store().insert("contact", row);
    }

    @Test
    public void showsTheContactAndLogsACall() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "远洋航运集团", "1", null);
        JsonObject contact = contact(Store.str(customer, "customer_id"), "陈静", "13912345678");
        AppTest.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 1)
                .putExtra("id", Long.parseLong(Store.str(contact, "contacts_id")));
        DetailActivity screen = AppTest.start(intent);
        // Set on the running screen's telephony shadow after start but before the call icon is
        // tapped.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");

        TextView client = screen.findViewById(R.id.tvClient);
        AppTest.waitFor(() -> "远洋航运集团".equals(client.getText().toString()));
        assertEquals("陈静", ((TextView) screen.findViewById(R.id.tvName)).getText().toString().trim());
        assertEquals("采购经理", ((TextView) screen.findViewById(R.id.tvPosition)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.vpClient);
        // Of the four tabs, page 1 must be titled 行为.
        assertEquals("行为", pager.getAdapter().getPageTitle(1).toString());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(AppTest.texts(screen).contains("13912345678"));

        screen.findViewById(R.id.iv_call_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView numbers = dialog.findViewById(R.id.rv_detail_call);
        // The dialog shows one row per number, and this contact has one mobile, so exactly one row
        // appears.
        AppTest.waitFor(() -> numbers.getChildCount() == 1);
        numbers.getChildAt(0).performClick();
        // Tapping the number stores an action row keyed by that mobile, linked below to this
        // contact, and then dials. The dial wait only peeks, so that intent stays queued.
        AppTest.waitFor(() -> AppTest.server().store().find("action", "mobile", "13912345678") != null);
        JsonObject call = AppTest.server().store().find("action", "mobile", "13912345678");
        assertEquals(Store.str(contact, "contacts_id"), Store.str(call, "contacts_id"));
        AppTest.waitFor(() -> {
            Intent dial = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return dial != null && Intent.ACTION_CALL.equals(dial.getAction());
        });
        assertNotNull(Store.str(call, "subject"));
    }

    @Test
    public void linksAContactToTheCustomer() {
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "青松物流", "1", null);
        // Changes state_id on the stored customer row before the screen loads, and the time-zone
        // check below depends on it.
        AppTest.server().store().row("customer", Store.str(customer, "customer_id")).addProperty("state_id", "5");
        // Seeded with customer_id 0, so the contact starts unlinked.
        JsonObject contact = contact("0", "郑凯", "13655550000");
        AppTest.logIn();
        DetailActivity screen = AppTest.start(new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 0)
                .putExtra("id", Long.parseLong(Store.str(customer, "customer_id"))));
        AppTest.waitFor(() -> "青松物流".equals(((TextView) screen.findViewById(R.id.tvName)).getText().toString().trim()));
        // a German customer: the local time is GMT+1
        assertTrue(((TextView) screen.findViewById(R.id.tvTime)).getText().toString().endsWith("(GMT+1)"));
        screen.findViewById(R.id.tv_relate_contact).performClick();

        MultiChooseActivity picker = AppTest.next(MultiChooseActivity.class);
        View[] row = new View[1];
        // Looks through every text_name view in the picker for the name. If it is absent, the loop
        // scrolls each contacts list by half its height and retries on the next poll. The
        // one-element array lets the lambda keep what it found.
        AppTest.waitFor(() -> {
            for (View name : SalesTestViews.all(picker.getWindow().getDecorView(), R.id.text_name))
                if ("郑凯".equals(((TextView) name).getText().toString().trim())) row[0] = name;
            if (row[0] == null)
                for (View list : SalesTestViews.all(picker.getWindow().getDecorView(), R.id.contacts_recyclerview)) list.scrollBy(0, list.getHeight() / 2);
            return row[0] != null;
        });
        SalesTestViews.clickUp(row[0]);
        picker.findViewById(R.id.btn_choose_sure).performClick();

        String id = Store.str(contact, "contacts_id");
        // Linking is confirmed in the store once the contact row's customer_id equals the
        // customer's.
        AppTest.waitFor(() -> Store.str(customer, "customer_id").equals(Store.str(AppTest.server().store().row("contact", id), "customer_id")));
        AppTest.waitFor(() -> AppTest.texts(screen).contains("郑凯"));
        assertEquals("青松物流", company("郑凯"));

        // removing the link: the contacts list shows no company
        SalesTestViews.all(screen.getWindow().getDecorView(), R.id.iv_client_del).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the positive button confirms, the stored customer_id must return to 0, the value
        // an unlinked contact was seeded with.
        AppTest.waitFor(() -> "0".equals(Store.str(AppTest.server().store().row("contact", id), "customer_id")));
        assertEquals("暂无公司", company("郑凯"));
    }

    /** The company that the contacts list shows for the contact of that name. */
    private static String company(String name) {
        ContactsListActivity list = AppTest.start(new Intent(AppTest.context(), ContactsListActivity.class)
                .putExtra(ContactsListActivity.TYPE, ContactsListActivity.CONTACTS));
        // scrollTo yields the title view, and its grandparent is the whole row that holds
        // tv_company. Each call starts a new list activity and finishes it before reading.
        View row = (View) SalesTestViews.scrollTo(list.findViewById(R.id.recycler_view), R.id.title, name).getParent().getParent();
        list.finish();
        return ((TextView) row.findViewById(R.id.tv_company)).getText().toString();
    }

    @Test
    public void mailsTheContactFromItsBottomDialog() {
        JsonObject contact = contact("0", "韩雪", "");
        // Sets the emails on the row fetched from the store rather than on insert's result. The
        // mobiles were seeded empty.
        contact = AppTest.server().store().row("contact", Store.str(contact, "contacts_id"));
        contact.addProperty("emails", "hanxue@north.example");
        AppTest.logIn();
        DetailActivity screen = AppTest.start(new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 1)
                .putExtra("id", Long.parseLong(Store.str(contact, "contacts_id"))));
        AppTest.waitFor(() -> "韩雪".equals(((TextView) screen.findViewById(R.id.tvName)).getText().toString().trim()));

        screen.findViewById(R.id.iv_send_email).performClick();
        // The mail dialog uses the same list id as the call dialog, and one address gives one row.
        RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.rv_detail_call);
        AppTest.waitFor(() -> addresses.getChildCount() == 1);
        addresses.getChildAt(0).performClick();
        // Peeks until the mail editor's intent is queued, then takes that intent off the queue.
        AppTest.waitFor(() -> {
            Intent mail = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return mail != null && WriteEmailActivity.class.getName().equals(mail.getComponent().getClassName());
        });
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The receiver extra is a serialized list of accounts. Its first entry must carry the
        // address and the contact's name.
        Email.Account to = ((java.util.List<Email.Account>) mail.getSerializableExtra("receiver")).get(0);
        assertEquals("hanxue@north.example", to.getEmail());
        assertEquals("韩雪", to.getPersonal());
    }
}
