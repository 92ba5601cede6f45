/*
 * Robolectric test of GlobalPowerSearchActivity against the stub server. The test first confirms
 * an empty form, which only shows a toast. It then opens the industry row's ChoiceListActivity,
 * picks a parent and then a child industry, and checks that the chosen name comes back into the
 * form. A second confirm must list only the companies of that industry, and the pager's second
 * page the people of those companies.
 */
package com.selnetor.scrm.ui.common.search.global;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.ChoiceListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The advanced global search: an empty form searches nothing; an industry picked through
 * ChoiceListActivity (the server's industry tree) finds the global database's companies of that
 * industry and their people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GlobalPowerSearchTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Scans only the list's laid-out children by tv_name text, so a row scrolled out of view gives
     * null.
     */
    static View child(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) return list.getChildAt(i);
        return null;
    }

    @Test
    public void searchesByThePickedIndustry() {
        AppTest.logIn();
        GlobalPowerSearchActivity a = Robolectric.buildActivity(GlobalPowerSearchActivity.class).setup().get();
        // The form rows arrive asynchronously; the test waits for the industry row before clicking
        // anything.
        AppTest.waitFor(() -> row(a, a.getString(R.string.global_key_industry)) != null);

        a.findViewById(R.id.tv_apply_confirm).performClick();
        // With no field filled, confirm shows this toast instead of searching.
        assertEquals(a.getString(R.string.global_power_search_empty), ShadowToast.getTextOfLatestToast());

        AppTest.waitFor(() -> !a.getDataSource().isEmpty());
        row(a, a.getString(R.string.global_key_industry)).performClick();
        ChoiceListActivity choice = AppTest.next(ChoiceListActivity.class);
        AppTest.waitFor(() -> row(choice, "制造业") != null);
        // Picking the parent fills the right-hand child list rv_right_child.
        row(choice, "制造业").findViewById(R.id.rl_cell).performClick();
        RecyclerView children = choice.findViewById(R.id.rv_right_child);
        AppTest.waitFor(() -> child(children, "机械设备") != null);
        // Picking a child returns it to the form and closes the chooser.
        child(children, "机械设备").performClick();
        AppTest.waitFor(choice::isFinishing);
        View industry = row(a, a.getString(R.string.global_key_industry));
        assertEquals("机械设备", ((TextView) industry.findViewById(R.id.tv_choose_content)).getText().toString());

        a.findViewById(R.id.tv_apply_confirm).performClick();
        AppTest.waitFor(() -> row(a, "Northwind Machinery Inc.") != null);
        // A company of another industry must not be listed.
        assertNull(row(a, "Sakura Denshi Co., Ltd."));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_search)).setCurrentItem(1);
        // Page 1 of vp_search holds the people of the companies found.
        AppTest.waitFor(() -> row(a, "Emily Carter") != null);
    }
}
