/*
 * Seeds three landing-page rows in the stub server, signs in, and checks the landing-page list,
 * its sort popup and its search screen. Each check reads the text of one view across the rows
 * through WebTestSupport.column. The list must show only the two rows of company 1, with each
 * page's contact rate as a percentage.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.column;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.landingpage.list.LandingPageActivity;
import com.selnetor.scrm.ui.marketing.landingpage.search.LandSearchActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;

/**
 * The landing pages. The list shows each page's figures as the server reports them (the
 * contact rate of its visits), sorts by visits, and the search screen filters the pages by title.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void listSortAndSearchLandingPages() {
        // Two rows belong to company 1; the third, of company 2, has no contact count. Waiting for
        // exactly two items expects it left out.
        row("land_page", "id", "web-lp-1", "company_id", "1", "title", "春季新品", "visit_times", "40", "contact_num", "10");
        row("land_page", "id", "web-lp-2", "company_id", "1", "title", "展会报名", "visit_times", "200", "contact_num", "5");
        row("land_page", "id", "web-lp-3", "company_id", "2", "title", "别家的页面", "visit_times", "9");
        AppTest.logIn();
        LandingPageActivity a = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_landpage_list);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("春季新品", "展会报名"), column(list, R.id.tv_landpage_title));
        // The rate is contact_num over visit_times, as a percentage with one decimal: 10 of 40
        // gives 25.0% and 5 of 200 gives 2.5%.
        assertEquals(Arrays.asList("25.0%", "2.5%"), column(list, R.id.tv_landpage_ratiocount));

        // The sort control opens a popup, which the application's shadow exposes as the latest
        // one.
        a.findViewById(R.id.tv_landpage_sort).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sort.getContentView().findViewById(R.id.tv_landpage_second).performClick();
        // The second sort entry puts 200 visits before 40, so it orders by visits from most to
        // least.
        assertEquals(Arrays.asList("展会报名", "春季新品"), column(list, R.id.tv_landpage_title));

        // The search item goes straight to onOptionsItemSelected. The intent it starts is then
        // used to build the search screen, since Robolectric launches nothing by itself.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.item_search));
        Intent search = shadowOf(a).getNextStartedActivity();
        LandSearchActivity s = Robolectric.buildActivity(LandSearchActivity.class, search).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("展会");
        RecyclerView found = s.findViewById(R.id.rv_landpage_search);
        // The title is checked right after setText, with no editor action and no wait. The
        // matching page must also show its 200 visits.
        assertEquals(Arrays.asList("展会报名"), column(found, R.id.tv_landpage_title));
        assertTrue(column(found, R.id.tv_landpage_viewcount).contains("200"));
    }
}
