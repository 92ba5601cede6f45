/*
 * Drives the login screen with an account that two members share in different companies, and
 * checks that picking one company on the list logs in as that member. Setup adds company "93" to
 * the shared server, with member 9301 in company 93 and member 9302 in company 1. The finally
 * block removes them again even when an assertion fails.
 */
package com.selnetor.scrm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.ChooseCompanyActivity;
import com.selnetor.scrm.ui.login.LoginActivity;
import com.selnetor.stubs.server.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account in two companies picks one of them (login code 1005304010), and the login goes on to Home. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCompanyTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void picksTheCompanyAndLogsIntoIt() {
        Accounts.addCompany("93", "第二贸易有限公司");
        Accounts.add("9301", "13800138093", "93");
        Accounts.add("9302", "13800138093", "1");
        try {
            AppTest.launch();
            LoginTest.type(AppTest.next(LoginActivity.class), "13800138093", ReplacementServer.PASSWORD, false);
            ChooseCompanyActivity choose = AppTest.next(ChooseCompanyActivity.class);
            RecyclerView list = choose.findViewById(R.id.rv_choose_company1);
            // Holder 1 exists only once the list has bound a second row, so both companies are
            // shown before the texts are read.
            AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
            assertTrue(AppTest.texts(choose).containsAll(java.util.Arrays.asList("第二贸易有限公司", "星河贸易有限公司")));
            TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_company_name);
            // The list's order is not assumed: row 0 is clicked if it is 星河贸易有限公司, else row 1.
            list.findViewHolderForAdapterPosition("星河贸易有限公司".contentEquals(first.getText()) ? 0 : 1).itemView.performClick();
            AppTest.waitFor(choose::isFinishing);
            AppTest.next(HomeActivity.class);
            // 9302 is the member placed in company "1", so the pick must have logged in as it
            // rather than 9301.
            assertEquals(Long.valueOf(9302), GlobalVariables.getInstance().getUser().getMemberId());
        } finally {
            Accounts.remove("member", "9301", "9302");
            Accounts.remove("company", "93");
        }
    }
}
