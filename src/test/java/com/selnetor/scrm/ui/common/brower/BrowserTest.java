package com.selnetor.scrm.ui.common.brower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.reiser.browser.view.BridgeX5WebView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * Home's quick-create "new task" opens the in-app browser on the H5 host's task page, and the page talks
 * to the app through the bridge: it sets the screen's title, reads the user, and closes the browser (jumpMain).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void homesNewTaskOpensTheTaskPageWhichTalksToTheApp() throws Exception {
        User user = AppTest.logIn();
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        AppTest.waitFor(() -> home.findViewById(R.id.ivCreate) != null);
        AppTest.quickCreate(home, 5);

        BrowserActivity browser = AppTest.next(BrowserActivity.class);
        BridgeX5WebView page = webView(browser);
        String url = System.getProperty("scrm.h5.url") + "/#/taskNew?from=list&jumpMain=1";
        assertEquals(url, loaded(page));
        page.getWebViewClient().onPageFinished(page, url);

        pageSends(page, "setTitle", "{\"title\":\"新建任务\"}", null);
        AppTest.waitFor(() -> "新建任务".equals(String.valueOf(browser.getTitle())));
        pageSends(page, "getUser", "", "cb_2");
        JSONObject answer = answer(page, "cb_2");
        assertEquals(user.getMemberName(), new JSONObject(answer.getString("responseData")).getString("member_name"));
        pageSends(page, "jumpMain", "", null);
        AppTest.waitFor(browser::isFinishing);
    }

    @Test
    public void statisticsTabOpensTheTitledBrowserWhichTakesThePagesOwnTitles() throws Exception {
        AppTest.logIn();
        AppTest.launch();
        HomeActivity home = AppTest.next(HomeActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        AppTest.waitFor(() -> home.findViewById(R.id.rv_statistics_list) != null
                && ((RecyclerView) home.findViewById(R.id.rv_statistics_list)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) home.findViewById(R.id.rv_statistics_list)).findViewHolderForAdapterPosition(0).itemView.performClick();

        BrowserWithTitleActivity browser = AppTest.next(BrowserWithTitleActivity.class);
        Toolbar toolbar = browser.getMToolbar();
        assertEquals("客户统计", String.valueOf(toolbar.getTitle()));
        BridgeX5WebView page = webView(browser);
        assertTrue(loaded(page).startsWith(System.getProperty("scrm.h5.url") + "/"));
        page.getWebViewClient().onPageFinished(page, loaded(page));
        AppTest.idle();
        // a page without a title of its own says "scrm": the screen keeps the title it has
        String before = String.valueOf(toolbar.getTitle());
        pageSends(page, "setTitle", "{\"title\":\"SCRM\"}", null);
        AppTest.idle();
        assertEquals(before, String.valueOf(toolbar.getTitle()));
        pageSends(page, "setTitle", "{\"title\":\"客户分析\"}", null);
        AppTest.waitFor(() -> "客户分析".equals(String.valueOf(toolbar.getTitle())));
        // back with no page history closes the screen
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    static BridgeX5WebView webView(BrowserActivity browser) {
        AppTest.waitFor(() -> browser.mWebX5Fragment != null && browser.mWebX5Fragment.getWebView() != null);
        return (BridgeX5WebView) browser.mWebX5Fragment.getWebView();
    }

    /** The last URL the web view loaded (a page, or a script run in it). */
    static String loaded(BridgeX5WebView page) {
        String url = shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** What the page's script does for bridge("method", params): queue the message, then hand the queue over. */
    static void pageSends(BridgeX5WebView page, String method, String params, String callbackId) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", "selnetor")
                .put("data", new JSONObject().put("method", method).put("params", params).toString());
        if (callbackId != null) message.put("callbackId", callbackId);
        String queue = URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8").replace("+", "%20");
        page.getWebViewClient().shouldOverrideUrlLoading(page, BridgeX5WebView.RETURN_FETCH_QUEUE + queue);
        AppTest.idle();
    }

    /** The app's answer to the page's call callbackId, as the script run in the page carries it. */
    static JSONObject answer(BridgeX5WebView page, String callbackId) throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        AppTest.waitFor(() -> loaded(page).startsWith(prefix) && loaded(page).contains(callbackId));
        String js = loaded(page);
        String quoted = js.substring(prefix.length(), js.length() - 2);
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }
}
