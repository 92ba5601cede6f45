/*
 * Robolectric tests that act as the H5 page talking to the in-app browser's bridge, using
 * BrowserTest's helpers to push messages into the web view client and to read back the script the
 * app loads in reply. Before each test a fresh login opens BrowserActivity straight on the
 * "/#/home" path. Query handlers are checked against the signed-in User, GlobalVariables,
 * PermissionUtils and the contact and department tables. Jump handlers are checked through the
 * next Intent the application started. The time chooser is driven to its end so that its pick
 * comes back into the page as a script.
 */
package com.selnetor.scrm.ui.common.brower;

import static com.selnetor.scrm.ui.common.brower.BrowserTest.answer;
import static com.selnetor.scrm.ui.common.brower.BrowserTest.loaded;
import static com.selnetor.scrm.ui.common.brower.BrowserTest.pageSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.reiser.browser.view.BridgeX5WebView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.ContactTb;
import com.selnetor.scrm.db.DepartmentTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.mail.statistics.MarketingMailStatisticsActivity;
import com.selnetor.scrm.ui.other.WebChooseTimeActivity;
import com.selnetor.scrm.ui.sell.detail.DetailActivity;
import com.selnetor.scrm.utils.PermissionUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The bridge's handlers answer the H5 page from the signed-in user and the local directory tables, and
 * its jumps open the screens the page names (the time chooser's pick goes back to the page).
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Signed-in user set by openPage before each test; handler answers are compared against its
     * fields.
     */
    private User user;
    /**
     * Web view of the browser opened in openPage; every bridge message in these tests goes through
     * its web view client.
     */
    private BridgeX5WebView page;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void openPage() {
        // Logs in again before each test so that every test starts from the same session and
        // token.
        user = AppTest.logIn();
        // The browser is started directly with a page path, so no Home navigation is needed before
        // each test.
        BrowserActivity browser = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.KEY_URL, "/#/home"));
        page = BrowserTest.webView(browser);
        // As BrowserTest does before sending any message, the page is reported finished, with
        // whatever URL the view loaded last.
        page.getWebViewClient().onPageFinished(page, loaded(page));
    }

    /**
     * Sends method with empty params under id, waits for the reply script that carries that id,
     * and returns its responseData string. Each call needs its own id because answer matches the
     * last loaded URL by whether it contains the id.
     */
    private String ask(String method, String id) throws Exception {
        pageSends(page, method, "", id);
        return answer(page, id).getString("responseData");
    }

    @Test
    public void handlersAnswerFromTheUserAndTheLocalTables() throws Exception {
        // getToken must echo the session token that GlobalVariables holds after logIn.
        assertEquals(GlobalVariables.getInstance().getToken(), ask("getToken", "cb_1"));
        // The permission level is compared in string form, because responseData is always read as
        // a string.
        assertEquals(String.valueOf(PermissionUtils.getPermissionLevel(user)), ask("getPermission", "cb_2"));
        // getContacts answers a JSON array with one entry for each ContactTb row, and the
        // signed-in member appears among them.
        JSONArray contacts = new JSONArray(ask("getContacts", "cb_3"));
        assertEquals(ContactTb.getInstance().listAll().size(), contacts.length());
        assertTrue(contacts.toString().contains(user.getMemberName()));
        // getDepartments answers one entry for each row of DepartmentTb.
        assertEquals(DepartmentTb.getInstance().queryAll().size(), new JSONArray(ask("getDepartments", "cb_4")).length());
        // Only a role name present in the server's data is looked for, not the whole list.
        assertTrue(ask("getRoles", "cb_5").contains("业务角色"));
        // a method the bridge lacks answers with the failure instead of leaving the page waiting
        assertTrue(ask("getNothing", "cb_6").contains("getNothing"));
    }

    /**
     * Jumps are sent without a callback id, so there is no reply to wait for; each started Intent
     * is taken from the application shadow's queue with getNextStartedActivity.
     */
    @Test
    public void jumpsOpenTheScreensThePageNames() throws Exception {
        pageSends(page, "checkCustomerInfo", "{\"id\":\"8801\"}", null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Customer and contact both open DetailActivity. The int extra "type" tells them apart (0
        // for a customer, 1 for a contact), and the id string "8801" arrives as a long.
        assertEquals(0, detail.getIntExtra("type", -1));
        assertEquals(8801L, detail.getLongExtra("id", 0));
        pageSends(page, "checkContactInfo", "{\"id\":\"8802\"}", null);
        detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("type", -1));
        assertEquals(8802L, detail.getLongExtra("id", 0));
        pageSends(page, "jumpMail", "{\"id\":\"77\"}", null);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketingMailStatisticsActivity.class.getName(), mail.getComponent().getClassName());
        // Unlike the detail jumps, the mail id is passed on as the string "77".
        assertEquals("77", mail.getStringExtra("EXTRA_ID"));

        // The options go in datas and the current pick in select (value 1, "本周"); the chooser
        // shows one row for each option.
        pageSends(page, "chooseTime", "{\"datas\":[{\"title\":\"本周\",\"value\":1},{\"title\":\"本月\",\"value\":2},"
                + "{\"title\":\"自定义\",\"value\":-1}],"
                + "\"select\":{\"value\":1}}", null);
        WebChooseTimeActivity chooser = AppTest.next(WebChooseTimeActivity.class);
        RecyclerView rows = chooser.findViewById(R.id.rv_time);
        AppTest.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is the second option, "本月" with value 2. The click goes to the ll_time_item layout
        // inside the row rather than to the row view.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_time_item).performClick();
        // Completing through the menu item sends the pick back and closes the chooser.
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.item_complete));
        // the pick is handed to the page's own handler "selnetorJs" as a setTime call
        AppTest.waitFor(() -> loaded(page).contains("selnetorJs"));
        // The reply script must name setTime and carry the picked title "本月".
        assertTrue(loaded(page).contains("setTime") && loaded(page).contains("本月"));
        assertTrue(chooser.isFinishing());
    }
}
