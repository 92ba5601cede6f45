/*
 * Tests the saved-keyword list and its search screen against the stub server. Each test first
 * saves requests through the app's own API call, then opens a screen and finds rows by scanning
 * the attached children of the keyword list. The h2000dp screen height keeps all those children on
 * screen. The title's expected count is read from the store, so rows saved by the other test do
 * not break that check.
 */
package com.selnetor.scrm.ui.bench.keyword;

import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.GlobalSearchRequest;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.common.search.global.GlobalPowerSearchActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My saved keywords: listed with the server's count, deleted, re-run (a filtered search opens
 * the advanced search on its filters), searched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyKeywordsTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Saves a search as the search screens do (ApiStore.addMyKeywords). */
    static void save(GlobalSearchRequest request) {
        // blockingFirst waits for the response, so the row is stored before the screen loads its
        // list.
        GoHttp.newRetrofitRequest().create(ApiStore.class).addMyKeywords(request).blockingFirst();
    }

    /**
     * Builds a keyword-only request of type "1"; the list titles such an entry by its keywords
     * text.
     */
    static GlobalSearchRequest keywords(String keywords, int kind) {
        GlobalSearchRequest r = new GlobalSearchRequest();
        r.setType("1");
        r.setKind(kind);
        r.setKeywords(keywords);
        r.setIs_not_show_china(1);
        return r;
    }

    static long mine() {
        // Counts the keyword rows whose _owner is "1"; this is the number the title is expected to
        // show.
        return AppTest.server().store().rows("my_keyword").stream().filter(k -> "1".equals(Store.str(k, "_owner"))).count();
    }

    static View keywordRow(Activity a, String keywords) {
        RecyclerView rv = a.findViewById(R.id.rv_keyword_list);
        // Only attached children are searched, so a row that is not laid out counts as absent.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (keywords.equals(((TextView) rv.getChildAt(i).findViewById(R.id.tv_keyword_title)).getText().toString())) return rv.getChildAt(i);
        return null;
    }

    @Test
    public void listsDeletesAndReruns() {
        AppTest.logIn();
        save(keywords("lathe", 1));
        GlobalSearchRequest filters = new GlobalSearchRequest();
        // A type "2" request carries filters instead of keywords. The list titles it by the state
        // and industry names, "美国 / 制造业".
        filters.setType("2");
        filters.setKind(1);
        filters.setState_id(2);
        filters.setState_name("美国");
        filters.setIndustry_id(2);
        filters.setIndustry_name("制造业");
        filters.setIs_not_show_china(1);
        save(filters);
        MyKeyWordActivity a = Robolectric.buildActivity(MyKeyWordActivity.class).setup().get();
        AppTest.waitFor(() -> keywordRow(a, "lathe") != null && keywordRow(a, "美国 / 制造业") != null);
        assertEquals(a.getString(R.string.workbench_my_keyword) + "(" + mine() + ")", a.getMToolbar().getTitle().toString());

        keywordRow(a, "lathe").findViewById(R.id.tv_keyword_cancel).performClick();
        AppTest.waitFor(() -> keywordRow(a, "lathe") == null);
        // Deleting removes the server row as well, not just the list entry.
        assertEquals(0, AppTest.server().store().rows("my_keyword").stream().filter(k -> "lathe".equals(Store.str(k, "keywords"))).count());

        // Re-running a filtered entry opens the advanced search, which must return the stub's
        // Northwind company for those filters.
        keywordRow(a, "美国 / 制造业").findViewById(R.id.tv_keyword_search).performClick();
        GlobalPowerSearchActivity power = AppTest.next(GlobalPowerSearchActivity.class);
        AppTest.waitFor(() -> row(power, "Northwind Machinery Inc.") != null);
    }

    @Test
    public void searchesTheKeywords() {
        AppTest.logIn();
        save(keywords("Emily", 2));
        MyKeyWordSearchActivity a = Robolectric.buildActivity(MyKeyWordSearchActivity.class).setup().get();
        EditText search = a.findViewById(R.id.et_search);
        search.setText("Emi");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitFor(() -> keywordRow(a, "Emily") != null);
        // The search narrows the list to matching entries, so the filtered entry is not shown even
        // if the other test saved it.
        assertNull(keywordRow(a, "美国 / 制造业"));
    }
}
