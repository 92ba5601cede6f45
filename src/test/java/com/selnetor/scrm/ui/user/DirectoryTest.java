/*
 * Exercises the directory as member 1. It covers the often-used list, expanding a department in
 * the company tree, a search that opens a colleague's card, and the card's switch, which must
 * create an often_contact row and then a list entry. Each test first starts Home and waits for the
 * IM service settings that the directory's online dots use. A second test gives member 2's row an
 * access_control value that forbids only member 12, then checks the colleague is still listed with
 * a call icon. Each test restores what it changed in finally.
 */
package com.selnetor.scrm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.user.contacts.ContactsActivity;
import com.selnetor.scrm.ui.user.contacts.company.CompanyActivity;
import com.selnetor.scrm.ui.user.contacts.info.EmployeeDetailActivity;
import com.selnetor.scrm.ui.user.contacts.search.CompanySearchActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The directory lists the often-used colleagues; the company tree opens a department's
 * members; a colleague found by search opens on its card, and marking it often used lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Finds member 1's internal (is_outer "0") often_contact row for a contactor id, comparing
     * every field as a string. It returns the first match or null. The store is scanned on each
     * call, so waits see newly created rows.
     */
    private static JsonObject oftenRow(String contactor) {
        for (JsonObject o : AppTest.server().store().rows("often_contact"))
            if ("1".equals(Store.str(o, "_owner")) && contactor.equals(Store.str(o, "contactor_id"))
                    && "0".equals(Store.str(o, "is_outer"))) return o;
        return null;
    }

    @Test
    public void browsesSearchesAndMarksAColleagueOftenUsed() {
        AppTest.logIn();
        try {
            // Home fetches the IM service's settings the directory's online dots use; the avatar, then the user centre's row
            HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
            // Waiting here, before the directory opens, gives the dots their settings when the
            // directory first loads.
            AppTest.waitFor(() -> GlobalVariables.getInstance().getSdkInfo() != null);
            home.findViewById(R.id.iv_userHead).performClick();
            AppTest.next(UserCenterActivity.class).findViewById(R.id.stv_contacts_list).performClick();
            ContactsActivity directory = AppTest.next(ContactsActivity.class);
            RecyclerView often = directory.findViewById(R.id.rvOftenContacts);
            // Member 2 is already in the seeded often-used list, so this row appearing shows the
            // list has loaded.
            AppTest.waitFor(() -> UserViews.row(often, "李娜") != null);

            directory.findViewById(R.id.llCompany).performClick();
            CompanyActivity company = AppTest.next(CompanyActivity.class);
            RecyclerView tree = company.findViewById(R.id.rv_topContact);
            AppTest.waitFor(() -> UserViews.row(tree, "销售部") != null);
            // Clicking the department expands it inside the same tree, which must then hold both a
            // member and a sub-department.
            UserViews.row(tree, "销售部").performClick();
            AppTest.waitFor(() -> UserViews.row(tree, "李娜") != null && UserViews.row(tree, "销售一组") != null);

            // The search opens from the directory's options menu item, clicked through the
            // activity's shadow.
            shadowOf(directory).clickMenuItem(R.id.ab_search);
            CompanySearchActivity search = AppTest.next(CompanySearchActivity.class);
            ((EditText) search.findViewById(R.id.et_search)).setText("刘洋");
            RecyclerView found = search.findViewById(R.id.rv_search);
            AppTest.waitFor(() -> UserViews.row(found, "刘洋") != null);
            UserViews.row(found, "刘洋").performClick();
            EmployeeDetailActivity card = AppTest.next(EmployeeDetailActivity.class);
            AppTest.waitFor(() -> AppTest.texts(card).contains("刘洋"));

            CompoundButton oftenSwitch = card.findViewById(R.id.sc);
            // The switch starts off, so the row awaited below is created by this click.
            assertEquals(false, oftenSwitch.isChecked());
            oftenSwitch.performClick();
            // The server row for contactor 4 must exist with status "1". oftenRow is called twice
            // because the first call only proves the row exists.
            AppTest.waitFor(() -> oftenRow("4") != null && "1".equals(Store.str(oftenRow("4"), "status")));
            // the sync that follows brings the colleague into the often-used list
            AppTest.waitFor(() -> UserViews.row(often, "刘洋") != null);
        } finally {
            // Deletes by the row's id only if the switch created one; if the test failed earlier,
            // there is nothing to remove.
            JsonObject row = oftenRow("4");
            if (row != null) AppTest.server().store().delete("often_contact", Store.str(row, "id"));
        }
    }

    @Test
    public void listsAColleagueWhoseForbidDataNamesOnlyOtherMembers() {
        // 李娜 hides her mobile from member 12 alone, not from 张伟 (member 1): her forbid data names no department
        JsonObject lina = AppTest.server().store().row("member", "2");
        // before is null when the seeded row has no access_control, and the finally block then
        // removes the key instead of adding null.
        JsonElement before = lina.get("access_control");
        // The forbid value names member 12 and the field mobile, with no department, so member 1
        // is not covered by it.
        lina.add("access_control", new JsonParser().parse("{\"profile_viewed\":{\"forbid\":{\"member_ids\":\"12\"},\"forbid_fields\":\"mobile\"}}"));
        try {
            AppTest.logIn();
            // Home starts only to fetch the IM settings; the directory is then opened directly,
            // not through the user centre.
            AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
            AppTest.waitFor(() -> GlobalVariables.getInstance().getSdkInfo() != null);
            ContactsActivity directory = AppTest.start(new Intent(AppTest.context(), ContactsActivity.class));
            RecyclerView often = directory.findViewById(R.id.rvOftenContacts);
            AppTest.waitFor(() -> UserViews.row(often, "李娜") != null);
            // The call icon stays visible for member 1, since the mobile is hidden only from
            // member 12.
            assertEquals(View.VISIBLE, UserViews.row(often, "李娜").findViewById(R.id.iv_call).getVisibility());

            directory.findViewById(R.id.llCompany).performClick();
            RecyclerView tree = AppTest.next(CompanyActivity.class).findViewById(R.id.rv_topContact);
            AppTest.waitFor(() -> UserViews.row(tree, "销售部") != null);
            UserViews.row(tree, "销售部").performClick();
            // The colleague must also appear under the department, so the forbid value hides the
            // row in neither list.
            AppTest.waitFor(() -> UserViews.row(tree, "李娜") != null);
        } finally {
            if (before == null) lina.remove("access_control");
            else lina.add("access_control", before);
        }
    }
}
