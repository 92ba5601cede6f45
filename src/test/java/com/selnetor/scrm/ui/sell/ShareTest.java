/*
 * Tests sharing and transferring records through their screens, against the stub server started
 * once for the class. pick finds a colleague's row in any shown member list by the row's joined
 * text (from texts), taps it and confirms the pick. share reads the result back from a stored
 * row's _shares as "read/write". One test adds a second share, with edit rights, on top of an
 * existing one; the other transfers a contact to a new salesman through the detail's more menu.
 */
package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.ChooseMemberToAssignActivity;
import com.selnetor.scrm.ui.other.choose.member.ChooseMemberToShareActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.ui.sell.detail.info.share.PermissionActivity;
import com.selnetor.scrm.ui.sell.detail.info.share.ShareActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Share a record with a colleague (with rights), transfer it to another salesman. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Taps the colleague of that name in the member picker and confirms. */
    static void pick(android.app.Activity picker, String name) {
        // If several shown rows match, the last one found is kept; waiting allows for the lists to
        // fill asynchronously.
        View[] row = new View[1];
        AppTest.waitFor(() -> {
            // Every list with this id in the window is searched, but only shown ones count.
            for (View list : SalesTestViews.all(picker.getWindow().getDecorView(), R.id.contacts_recyclerview))
                for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++)
                    if (list.isShown() && texts(((RecyclerView) list).getChildAt(i)).contains(name))
                        row[0] = ((RecyclerView) list).getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        picker.findViewById(R.id.btn_choose_sure).performClick();
    }

    /**
     * Joins the text of every TextView under v, depth first, with a space after each child of a
     * group. A row holding "李娜" and "销售" gives "李娜 销售 ", and a view that is neither a TextView nor
     * a group gives "".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                out.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
        return out.toString();
    }

    /**
     * Returns the member's rights as "read/write", e.g. "1/0" for look-only, or null when the
     * member has no share.
     */
    static String share(JsonObject row, String member) {
        for (JsonElement e : row.getAsJsonArray("_shares")) {
            JsonObject s = e.getAsJsonObject();
            if (member.equals(Store.str(s, "member_id")))
                return Store.str(s, "read_permission") + "/" + Store.str(s, "write_permission");
        }
        return null;
    }

    @Test
    public void sharesTheCustomerWithEditRights() {
        // The customer belongs to salesman "1" and already has one look-only share, with member
        // "4".
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "远航物流",
                "1", "[{\"member_id\":\"4\",\"read_permission\":1,\"write_permission\":0}]");
        long id = Long.parseLong(Store.str(customer, "customer_id"));
        AppTest.logIn();
        ShareActivity screen = AppTest.start(new Intent(AppTest.context(), ShareActivity.class)
                .putExtra("type", 0).putExtra("id", id));
        RecyclerView shares = screen.findViewById(R.id.rv_share);
        // Waits until the existing share is listed, so the screen has loaded the record before a
        // share is added.
        AppTest.waitFor(() -> shares.getAdapter().getItemCount() == 1);

        screen.findViewById(R.id.ll_share_add).performClick();
        pick(AppTest.next(ChooseMemberToShareActivity.class), "李娜");
        PermissionActivity rights = AppTest.next(PermissionActivity.class);
        // it submits the record's current shares plus this person: wait until it has loaded them
        AppTest.waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(rights, "mShareList")).size() == 1);
        // Both boxes are ticked, look first and then edit.
        rights.findViewById(R.id.cb_share_look).performClick();
        rights.findViewById(R.id.cb_share_edit).performClick();
        rights.findViewById(R.id.tv_share_sure).performClick();

        AppTest.waitFor(rights::isFinishing);
        // The new share, under member id 2, has both rights, and the earlier share with member 4
        // is kept unchanged.
        assertEquals("1/1", share(customer, "2"));
        assertEquals("1/0", share(customer, "4"));
    }

    @Test
    public void transfersTheContactToAColleague() {
        JsonObject contact = DetailTest.contact("0", "周敏", "");
        AppTest.logIn();
        DetailActivity detail = AppTest.start(new Intent(AppTest.context(), DetailActivity.class).putExtra("type", 1)
                .putExtra("id", Long.parseLong(Store.str(contact, "contacts_id"))));
        AppTest.waitFor(() -> "周敏".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString().trim()));
        ((Toolbar) detail.findViewById(R.id.toolbarClient)).getMenu().performIdentifierAction(R.id.menu_more, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_distribute).performClick();
        ChooseMemberToAssignActivity picker = AppTest.next(ChooseMemberToAssignActivity.class);
        pick(picker, "王强");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        AppTest.waitFor(picker::isFinishing);
        // The contact's salesman in the store is now "3", the member picked.
        assertEquals("3", Store.str(contact, "salesman"));
    }
}
