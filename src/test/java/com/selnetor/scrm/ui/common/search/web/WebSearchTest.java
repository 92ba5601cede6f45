package com.selnetor.scrm.ui.common.search.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web results of a keyword come from the web-search host (the websites the store holds),
 * a hit opens WebSearchActivity, which resolves the hit's link through the host and loads the site;
 * past the last page the results end and "next" is off.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSearchTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    static ShadowWebView web(android.view.View root) {
        WebView x5 = root.findViewById(R.id.wv_web_search_view);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    static String page(ShadowWebView w) {
        return w.getLastLoadDataWithBaseURL() == null ? null : w.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheHostsResultsAndOpensAHit() {
        AppTest.logIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebSearchFragment f = WebSearchFragment.Companion.newInstance("Thames", "google");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ShadowWebView results = web(f.getView());
        AppTest.waitFor(() -> page(results) != null && page(results).contains("Thames Freight Ltd."));
        assertEquals("1", ((TextView) f.getView().findViewById(R.id.tv_current_page)).getText().toString());

        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page(results));
        assertTrue(link.find());
        String href = link.group(1).replace("&amp;", "&");
        results.getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) ((WebView) f.getView()
                .findViewById(R.id.wv_web_search_view)).getView(), href);
        WebSearchActivity site = AppTest.next(WebSearchActivity.class);
        ShadowWebView siteView = web(site.getWindow().getDecorView());
        AppTest.waitFor(() -> "http://www.thames-freight.example".equals(siteView.getLastLoadedUrl()));

        // one hit only: the second page is empty, so the results end there
        f.getView().findViewById(R.id.iv_go_next).performClick();
        AppTest.waitFor(() -> "".equals(page(results)));
        assertFalse(f.getView().findViewById(R.id.iv_go_next).isEnabled());
    }
}
