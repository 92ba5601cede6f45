package com.selnetor.scrm.ui.sell;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.ChooseMemberToAssignActivity;
import com.selnetor.scrm.ui.other.choose.member.ChooseMemberToShareActivity;
import com.selnetor.scrm.ui.sell.detail.info.share.PermissionActivity;
import com.selnetor.scrm.ui.sell.detail.info.share.ShareActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Jobs 30 and 31: share a record with a colleague (with rights), transfer it to another salesman. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Taps the colleague of that name in the member picker and confirms. */
    static void pick(android.app.Activity picker, String name) {
        View[] row = new View[1];
        AppTest.waitFor(() -> {
            for (View list : SalesTestViews.all(picker.getWindow().getDecorView(), R.id.contacts_recyclerview))
                for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++)
                    if (list.isShown() && texts(((RecyclerView) list).getChildAt(i)).contains(name))
                        row[0] = ((RecyclerView) list).getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
        picker.findViewById(R.id.btn_choose_sure).performClick();
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                out.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
        return out.toString();
    }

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
        JsonObject customer = SalesTestViews.record("customer", "customer_name", "远航物流",
                "1", "[{\"member_id\":\"4\",\"read_permission\":1,\"write_permission\":0}]");
        long id = Long.parseLong(Store.str(customer, "customer_id"));
        AppTest.logIn();
        ShareActivity screen = AppTest.start(new Intent(AppTest.context(), ShareActivity.class)
                .putExtra("type", 0).putExtra("id", id));
        RecyclerView shares = screen.findViewById(R.id.rv_share);
        AppTest.waitFor(() -> shares.getAdapter().getItemCount() == 1);

        screen.findViewById(R.id.ll_share_add).performClick();
        pick(AppTest.next(ChooseMemberToShareActivity.class), "李娜");
        PermissionActivity rights = AppTest.next(PermissionActivity.class);
        // it submits the record's current shares plus this person: wait until it has loaded them
        AppTest.waitFor(() -> ((java.util.List<?>) ReflectionHelpers.getField(rights, "mShareList")).size() == 1);
        rights.findViewById(R.id.cb_share_look).performClick();
        rights.findViewById(R.id.cb_share_edit).performClick();
        rights.findViewById(R.id.tv_share_sure).performClick();

        AppTest.waitFor(rights::isFinishing);
        assertEquals("1/1", share(customer, "2"));
        assertEquals("1/0", share(customer, "4"));
    }

    @Test
    public void transfersTheContactToAColleague() {
        JsonObject contact = SalesTestViews.record("contact", "first_name", "周敏", "1", null);
        AppTest.logIn();
        ChooseMemberToAssignActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), Long.parseLong(Store.str(contact, "contacts_id")), 1,
                new ChooseOption(true), Collections.emptyList());
        ChooseMemberToAssignActivity picker = AppTest.next(ChooseMemberToAssignActivity.class);
        pick(picker, "王强");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        AppTest.waitFor(picker::isFinishing);
        assertEquals("3", Store.str(contact, "salesman"));
    }
}
