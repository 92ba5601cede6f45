/*
 * Robolectric tests of SearchActivity running against the stub server, with a tall screen so that
 * the result rows are laid out. search types a keyword and fires the keyboard's search action.
 * searchType opens the type popup and clicks one of its rows. customers counts customers by name
 * in the server store. One test moves a single keyword through global, CRM and web results, adds a
 * global hit as a customer, then saves a keyword that finds nothing. The other checks the
 * fragments of the screen after it is recreated.
 */
package com.selnetor.scrm.ui.common.search;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * One search box over the CRM, the global company database and the web: the search type
 * switch, adding a global hit to the CRM (then found in the CRM), saving a keyword that finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * A search runs from the editor action, not from a button, so the text is set and then
     * IME_ACTION_SEARCH is fired.
     */
    public static void search(SearchActivity a, String key) {
        EditText box = a.findViewById(R.id.et_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks a row of the search type menu (0 in the CRM, 1 global, 2 Google...). */
    public static void searchType(SearchActivity a, int position) {
        // The popup's list is measured at 480 px wide and up to 1600 px high, then laid out, so
        // that its rows exist as children when getChildAt is called.
        a.findViewById(R.id.tv_search_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = (RecyclerView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        menu.getChildAt(position).performClick();
    }

    /**
     * Reads the stub server's store directly and counts customer rows whose customer_name matches
     * exactly.
     */
    static long customers(String name) {
        return AppTest.server().store().rows("customer").stream().filter(c -> name.equals(Store.str(c, "customer_name"))).count();
    }

    @Test
    public void searchesAddsAndSavesTheKeyword() {
        AppTest.logIn();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens on the in-CRM type with an empty keyword; the activity is taken from the Intent
        // queue by AppTest.next.
        SearchActivity.Companion.start(host, SearchActivity.SEARCH_ALL, SearchActivity.INSYSTEM, "", 1);
        SearchActivity a = AppTest.next(SearchActivity.class);
        assertEquals(a.getString(R.string.in_system), ((TextView) a.findViewById(R.id.tv_search_type)).getText().toString());

        // the global database: add the hit to my customers
        search(a, "Thames");
        // The keyword is already typed, so switching to global shows its hits with no further
        // search.
        searchType(a, 1);
        assertEquals(a.getString(R.string.power_search), ((TextView) a.findViewById(R.id.tv_search_type)).getText().toString());
        AppTest.waitFor(() -> row(a, "Thames Freight Ltd.") != null);
        // No customer of that name exists before the click, so the wait below shows that the click
        // created exactly one.
        assertEquals(0, customers("Thames Freight Ltd."));
        TextView add = row(a, "Thames Freight Ltd.").findViewById(R.id.tv_add_to_my_contact);
        add.performClick();
        AppTest.waitFor(() -> customers("Thames Freight Ltd.") == 1);
        // Once added, the row's add button turns disabled.
        AppTest.waitFor(() -> !row(a, "Thames Freight Ltd.").findViewById(R.id.tv_add_to_my_contact).isEnabled());
        JsonObject added = AppTest.server().store().find("customer", "customer_name", "Thames Freight Ltd.");
        // The new customer keeps the global hit's id "g5" in mongo_id.
        assertEquals("g5", Store.str(added, "mongo_id"));

        // in the CRM, it is now mine
        searchType(a, 0);
        // The same keyword under the CRM type now finds the added customer as a client row.
        AppTest.waitFor(() -> row(a, "Thames Freight Ltd.") != null && row(a, "Thames Freight Ltd.").findViewById(R.id.tv_client_name) != null);

        // the web
        searchType(a, 2);
        // The web type shows its results as HTML through loadDataWithBaseURL, so the check reads
        // that data and looks for the site's address, not for a loaded URL.
        AppTest.waitFor(() -> {
            android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.wv_web_search_view)).getView();
            return shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("www.thames-freight.example");
        });

        // nothing found globally: save the keyword
        ((EditText) a.findViewById(R.id.et_search)).setText("Qwertzuiop");
        // Switching type runs the new text, which matches nothing globally, so the save-keyword
        // button appears.
        searchType(a, 1);
        AppTest.waitFor(() -> a.findViewById(R.id.btn_record_keyword) != null && a.findViewById(R.id.btn_record_keyword).isShown());
        a.findViewById(R.id.btn_record_keyword).performClick();
        // The saved keyword appears as a my_keyword row in the store.
        AppTest.waitFor(() -> AppTest.server().store().find("my_keyword", "keywords", "Qwertzuiop") != null);
        com.selnetor.scrm.ui.bench.BenchViews.forget("customer", "mongo_id", "g5");
    }

    /** After a rotation the screen holds each of its three result lists once, and a search shows only its own. */
    @Test
    public void rotatedScreenShowsOnlyTheSearchedList() {
        // Logs in fresh, because the screen is built here with its own controller instead of being
        // taken through AppTest.next.
        AppTest.logIn();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SearchActivity.Companion.start(host, SearchActivity.SEARCH_ALL, SearchActivity.INSYSTEM, "", 1);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity, so its fragments come back from saved
        // state.
        screen.recreate();
        AppTest.idle();
        SearchActivity a = screen.get();
        // Exactly three after the rebuild means the restored result lists were not added a second
        // time.
        assertEquals(3, a.getSupportFragmentManager().getFragments().size());
        search(a, "Thames");
        AppTest.idle();
        // After a search, only one of the three fragments is visible.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
    }
}
