/*
 * Robolectric tests that log in, drive HomeActivity or a marketing screen, and check which H5
 * route the in-app browser opens. The browser's page is a WebX5Fragment found by its class-name
 * tag, so page() waits until both the fragment and its web view exist. The mail test stores a mail
 * and a flow that sends it, then pushes a jumpMail message through the page's bridge. It follows
 * the app from that mail's statistics into its linked flows.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.common.brower.BrowserActivity;
import com.selnetor.scrm.ui.common.brower.BrowserWithTitleActivity;
import com.selnetor.scrm.ui.common.brower.WebX5Fragment;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.marketing.mail.statistics.LinkedFlowActivity;
import com.selnetor.scrm.ui.marketing.mail.statistics.MarketingMailStatisticsActivity;
import com.reiser.browser.view.BridgeX5WebView;
import com.selnetor.stubs.server.Store;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A report of Home's Statistics tab opens in the app's browser at its H5 route; a
 * colleague who isn't the company's manager sees only the visit statistics of the Marketing tab's
 * website tiles; the Marketing tab's e-mail statistics page hands a mail to the app (the bridge's jumpMail), which shows
 * that mail's statistics and the flows that send it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * The test server starts once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * Both checks are needed: the fragment can be attached before its web view exists, and getUrl
     * needs the view.
     */
    private static WebX5Fragment page(BrowserActivity browser) {
        AppTest.waitFor(() -> browser.getSupportFragmentManager().findFragmentByTag(WebX5Fragment.class.getName()) != null
                && ((WebX5Fragment) browser.getSupportFragmentManager().findFragmentByTag(WebX5Fragment.class.getName())).getWebView() != null);
        return (WebX5Fragment) browser.getSupportFragmentManager().findFragmentByTag(WebX5Fragment.class.getName());
    }

    @Test
    public void statisticsTabOpensEachReportInTheBrowser() {
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0)).getChildAt(4).performClick();
        // The report list exists only once that tab's fragment is shown, so the test waits for the
        // view before reading it.
        AppTest.waitFor(() -> home.findViewById(R.id.rv_statistics_list) != null);
        RecyclerView reports = home.findViewById(R.id.rv_statistics_list);
        AppTest.waitFor(() -> column(reports, R.id.tv_statistics_title).contains("跟进统计"));
        // The row is picked by the position of its title in the list's title column.
        reports.getChildAt(column(reports, R.id.tv_statistics_title).indexOf("跟进统计")).performClick();

        BrowserWithTitleActivity browser = AppTest.next(BrowserWithTitleActivity.class);
        assertEquals("跟进统计", browser.getMToolbar().getTitle().toString());
        // The expected URL is the scrm.h5.url system property plus the report's hash route.
        assertEquals(System.getProperty("scrm.h5.url") + "/#/statistics/follow", page(browser).getUrl());
    }

    @Test
    public void mailStatisticsPageOpensAMailsFigures() throws Exception {
        // Status "1" is passed through to the mail row; the subject given here is what the
        // statistics screen must later show.
        JsonObject mail = MarketingTestSupport.storeMail("秋季促销统计", "秋季大促", "1");
        // This id feeds both the flow's mail node and the bridge message below.
        long mailId = mail.get("marketing_mail_id").getAsLong();
        MarketingTestSupport.storeFlow("秋季促销流程", "1", "1", mailId);
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VisitWindowTest.marketingTab(home, 6);
        // iv_statistics opens the mail statistics page in the titled browser.
        home.findViewById(R.id.iv_statistics).performClick();

        BrowserWithTitleActivity browser = AppTest.next(BrowserWithTitleActivity.class);
        WebX5Fragment page = page(browser);
        assertEquals(System.getProperty("scrm.h5.url") + "/#/email/statistics/list", page.getUrl());
        // the page's button "查看邮件" sends {method: jumpMail, params: {id}} through the bridge
        JSONObject message = new JSONObject().put("handlerName", "selnetor").put("data", new JSONObject()
                .put("method", "jumpMail").put("params", new JSONObject().put("id", String.valueOf(mailId)).toString()).toString());
        ((BridgeX5WebView) page.getWebView()).handleBridgeUrl(BridgeX5WebView.RETURN_FETCH_QUEUE
                + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));

        // The bridge message nests data and params as JSON text inside strings, with the id as a
        // string too. handleBridgeUrl takes RETURN_FETCH_QUEUE followed by the URL-encoded array
        // of messages, and jumpMail lands here.
        MarketingMailStatisticsActivity figures = AppTest.next(MarketingMailStatisticsActivity.class);
        AppTest.waitFor(() -> AppTest.texts(figures).toString().contains("秋季大促"));
        // The assertion message is the whole screen text, so a failure shows what was actually
        // displayed.
        assertTrue(AppTest.texts(figures).toString(), AppTest.texts(figures).toString().contains("张伟"));
        // The flow stored above names this mail in its last node, which is why it is expected in
        // the linked-flow list.
        figures.findViewById(R.id.llLinkedFlow).performClick();
        LinkedFlowActivity flows = AppTest.next(LinkedFlowActivity.class);
        AppTest.waitFor(() -> AppTest.texts(flows).toString().contains("秋季促销流程"));
    }

    @Test
    public void aColleagueSeesOnlyTheVisitStatisticsTile() {
        // Logs in with a second account instead of the default one used by the other tests.
        AppTest.logIn("13800138001", "Abc12345");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView tiles = VisitWindowTest.marketingTab(home, 1);
        // Taps the tile by its label, which must be among the colleague's tiles.
        VisitWindowTest.tile(tiles, home.getString(R.string.visit_statistics));
        BrowserWithTitleActivity browser = AppTest.next(BrowserWithTitleActivity.class);
        assertEquals(System.getProperty("scrm.h5.url") + "/#/access/statistics/list", page(browser).getUrl());
    }
}
