/*
 * Drives the path from Home to the mail composer and into the member picker under Robolectric,
 * against a test server started once for the class. The test logs in, binds a mailbox, launches
 * the app and uses Home's quick-create to reach the composer. It then opens the picker, moves to
 * its department tab, opens one department and selects one colleague in the same list. Three
 * private helpers find the department page's list, tap a row once it has a view holder, and read
 * the names out of the list's adapter. Every step polls with AppTest.waitFor because each screen
 * loads its data asynchronously.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.other.choose.member.contactdepart.DepartChooseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The member picker from the app's start: Home's quick-create "mail" opens the composer, whose recipient button opens the
 * multi-choice picker on the mail receivers' pages; a colleague picked in the company's departments becomes a
 * recipient of the mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChooseReceiversTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void colleaguePickedInTheDepartmentsBecomesARecipient() {
        AppTest.logIn();
        MailTests.bind("receivers.picker@163.com", "Pick1234");
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        // Home's create view must exist before quickCreate can act on it.
        AppTest.waitFor(() -> home.findViewById(R.id.ivCreate) != null);
        AppTest.quickCreate(home, 3);
        WriteEmailActivity composer = AppTest.next(WriteEmailActivity.class);

        composer.findViewById(R.id.iv_recipient_add).performClick();
        MultiChooseActivity picker = AppTest.next(MultiChooseActivity.class);
        TabLayout tabs = picker.findViewById(R.id.tab_choose);
        // Tab index 2 is the third tab; list(picker) waits for a DepartChooseFragment with a view,
        // so the wait only ends once this tab is shown.
        tabs.getTabAt(2).select();
        RecyclerView departments = list(picker);
        // The department is tapped only after its name is in the list, so indexOf cannot return -1
        // here.
        AppTest.waitFor(() -> names(departments).contains("销售部"));
        click(departments, names(departments).indexOf("销售部"));
        // Opening the department puts its members into the same list, which is why the same
        // RecyclerView is searched again.
        AppTest.waitFor(() -> names(departments).contains("李娜"));
        click(departments, names(departments).indexOf("李娜"));
        picker.findViewById(R.id.btn_choose_sure).performClick();
        // Confirming finishes the picker straight away, before the composer is checked.
        assertTrue(picker.isFinishing());

        AppTest.waitFor(() -> AppTest.texts(composer).contains("李娜"));
        // A count of exactly one checks that the colleague was added as a recipient once, not
        // twice.
        assertEquals(1, AppTest.texts(composer).stream().filter("李娜"::equals).count());
    }

    private static RecyclerView list(MultiChooseActivity picker) {
        // A one-element array lets the lambda store the fragment it finds, because a local
        // captured by a lambda must be effectively final.
        Fragment[] page = new Fragment[1];
        AppTest.waitFor(() -> {
            for (Fragment f : picker.getSupportFragmentManager().getFragments())
                if (f instanceof DepartChooseFragment && f.getView() != null) page[0] = f;
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.contacts_recyclerview);
    }

    private static void click(RecyclerView list, int position) {
        // A position has a view holder only after the list has bound it, so the tap waits for one;
        // idle then runs the work the click posted.
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppTest.idle();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // With no adapter the result is empty, so a caller's contains check keeps polling. Items
        // that are not MultiChoices are left out of the result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            Object item = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(i);
            if (item instanceof MultiChoices) names.add(((MultiChoices) item).getName());
        }
        return names;
    }
}
