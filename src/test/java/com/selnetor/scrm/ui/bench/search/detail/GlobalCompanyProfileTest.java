/*
 * Follows one path from Home's search box to a global company's profile and then to one of its
 * people, checking the stub store after each add. The company is added first, so the contact added
 * later can be checked against the new customer_id. Both added rows are removed at the end, so
 * later runs start from the same data.
 */
package com.selnetor.scrm.ui.bench.search.detail;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static com.selnetor.scrm.ui.bench.BenchViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.bench.search.detail.contact.SearchContactDetailsActivity;
import com.selnetor.scrm.ui.common.search.SearchActivity;
import com.selnetor.scrm.ui.common.search.SearchTest;
import com.selnetor.scrm.ui.common.search.web.WebSearchActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From Home's search box, a global company's profile: its facts, its website web-searched, the
 * firm added to the CRM; its people, one added to my contacts and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GlobalCompanyProfileTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void showsAddsAndOpensItsPeople() {
        AppTest.logIn();
        HomeActivity home = AppTest.start(new Intent(AppTest.context(), HomeActivity.class));
        home.findViewById(R.id.tvSearch).performClick();
        SearchActivity search = AppTest.next(SearchActivity.class);
        SearchTest.search(search, "Lindenhof");
        // Switches the search to type 1, under which this global company is listed.
        SearchTest.searchType(search, 1);
        AppTest.waitFor(() -> row(search, "Lindenhof Textilwerk GmbH") != null);
        row(search, "Lindenhof Textilwerk GmbH").performClick();

        GlobalBusinessDetailsActivity profile = AppTest.next(GlobalBusinessDetailsActivity.class);
        // The website text appearing marks the profile as loaded.
        AppTest.waitFor(() -> text(profile, "www.lindenhof-textil.example") != null);
        assertNotNull(text(profile, "纺织服装"));
        text(profile, "www.lindenhof-textil.example").performClick();
        // Only the started intent is checked; the web search screen itself is not run.
        assertEquals(WebSearchActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.tv_add_to_my_contact).performClick();
        AppTest.waitFor(() -> !profile.findViewById(R.id.tv_add_to_my_contact).isEnabled());
        // g2 is the firm's global id, which the new customer keeps in mongo_id.
        JsonObject firm = AppTest.server().store().find("customer", "mongo_id", "g2");
        assertEquals("Lindenhof Textilwerk GmbH", Store.str(firm, "customer_name"));

        ((ViewPager) profile.findViewById(R.id.vp_search_detail)).setCurrentItem(1);
        AppTest.waitFor(() -> row(profile, "Anna Keller") != null);
        row(profile, "Anna Keller").findViewById(R.id.tv_add_contact).performClick();
        AppTest.waitFor(() -> AppTest.server().store().find("contact", "mongo_id", "p3") != null);
        // The added contact is linked to the customer created above, which is why the company is
        // added first.
        assertEquals(Store.str(firm, "customer_id"), Store.str(AppTest.server().store().find("contact", "mongo_id", "p3"), "customer_id"));

        row(profile, "Anna Keller").findViewById(R.id.item_container).performClick();
        SearchContactDetailsActivity person = AppTest.next(SearchContactDetailsActivity.class);
        assertEquals("Einkauf", ((TextView) person.findViewById(R.id.tv_position)).getText().toString());
        // The contact is removed before the customer it points to.
        com.selnetor.scrm.ui.bench.BenchViews.forget("contact", "mongo_id", "p3");
        com.selnetor.scrm.ui.bench.BenchViews.forget("customer", "mongo_id", "g2");
    }
}
