/*
 * Robolectric tests of the chat-window screens reached from Home's Marketing tab: design and
 * install, detail and delete, search, and the name field's length limit. Rows are added either by
 * driving the screens or directly in the store, and are found again by window_name. The design
 * flow fills each step's fields before pressing next, so each step's input is read before the
 * screen moves on. Results are checked both on screen and in the stored service_window rows.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.column;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.row;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.marketing.serverwindow.add.AddServerActivity;
import com.selnetor.scrm.ui.marketing.serverwindow.detail.ServerDetailActivity;
import com.selnetor.scrm.ui.marketing.serverwindow.list.ServerWindowActivity;
import com.selnetor.scrm.ui.marketing.serverwindow.preview.PreviewWindowActivity;
import com.selnetor.scrm.ui.marketing.serverwindow.search.ServerSearchActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * From Home's Marketing tab the manager designs a chat window in three steps, previews it and
 * saves it for installing: the server holds it as not installed, the install screen shows its code,
 * and back in the list it can't be switched on until the code is found on the site.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceWindowTest {
    @BeforeClass
    public static void server() {
        // The test server starts once for the class, before any test runs.
        AppTest.startServer();
    }

    /**
     * Returns the first service_window row whose window_name matches, or null when none does, so
     * test names must differ from other rows' names.
     */
    private static JsonObject stored(String name) {
        for (JsonObject w : AppTest.server().store().rows("service_window"))
            if (name.equals(Store.str(w, "window_name"))) return w;
        return null;
    }

    @Test
    public void designPreviewAndSaveAChatWindow() {
        String name = "官网在线客服";
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Opens the service-window list from the Marketing tab's tile, found by its label string.
        VisitWindowTest.tile(VisitWindowTest.marketingTab(home, 6), home.getString(R.string.customer_service_window));
        ServerWindowActivity windows = AppTest.next(ServerWindowActivity.class);
        // The add menu item opens the three-step design screen.
        windows.onOptionsItemSelected(new RoboMenuItem(R.id.item_add));

        AddServerActivity add = AppTest.next(AddServerActivity.class);
        ((EditText) add.findViewById(R.id.et_serverwindow_contnet)).setText(name);
        ((EditText) add.findViewById(R.id.et_serverwindow_chatcontnet)).setText("您好，有什么可以帮您？");
        // Each press of next moves on one step, so the fields of a step are filled before its
        // press.
        add.findViewById(R.id.ll_newwindow_next).performClick();
        ((EditText) add.findViewById(R.id.et_serverwindow_autocontent)).setText("请留下您的联系方式");
        add.findViewById(R.id.ll_newwindow_next).performClick();
        ((EditText) add.findViewById(R.id.et_serverwindow_website)).setText("https://www.xinghe-trade.example");
        // The third press leaves the designer and opens the preview.
        add.findViewById(R.id.ll_newwindow_next).performClick();

        PreviewWindowActivity preview = AppTest.next(PreviewWindowActivity.class);
        // The preview shows the greeting typed in step one.
        assertEquals("您好，有什么可以帮您？", ((TextView) preview.findViewById(R.id.tv_serverwindow_one)).getText().toString());
        // ll_load saves the window and opens the install screen; the row is only looked up after
        // this.
        preview.findViewById(R.id.ll_load).performClick();
        LoadWindowActivity load = AppTest.next(LoadWindowActivity.class);
        JsonObject saved = stored(name);
        // Status "3" is what the stored row holds right after this save.
        assertEquals("3", Store.str(saved, "status"));
        assertEquals("https://www.xinghe-trade.example", Store.str(saved, "host_url"));
        // The install code carries the stored row's id in its data-window attribute, which ties
        // the code to that window.
        assertTrue(((TextView) load.findViewById(R.id.tv_loadwindow_code)).getText().toString()
                .contains("data-window=\"" + Store.str(saved, "id") + "\""));

        // A fresh list screen reads the saved window back from the server.
        ServerWindowActivity again = Robolectric.buildActivity(ServerWindowActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_serverwindow_list);
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains(name));
        // The status switch of the new window is disabled.
        assertFalse(list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(name))
                .findViewById(R.id.switch_visitwindow_status).isEnabled());
    }

    @Test
    public void detailShowsAWindowAndDeletesIt() {
        String name = "售后咨询窗口";
        // WebTestSupport.row stores a row from key/value pairs; the id read from it is used to
        // check the delete.
        String id = Store.str(row("service_window", "company_id", "1", "window_name", name, "status", "1", "style", "1",
                "chat_content", "需要售后帮助吗？", "automatic_content", "客服稍后回复您", "popups", "7", "conversions", "1",
                "create_time", "1700000400", "host_url", "https://www.example.com"), "id");
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VisitWindowTest.tile(VisitWindowTest.marketingTab(home, 6), home.getString(R.string.customer_service_window));
        ServerWindowActivity windows = AppTest.next(ServerWindowActivity.class);
        RecyclerView list = windows.findViewById(R.id.rv_serverwindow_list);
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains(name));
        // Opens the detail screen by tapping the row that holds the window's name.
        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(name)).performClick();

        ServerDetailActivity detail = AppTest.next(ServerDetailActivity.class);
        // Each detail field must equal the stored value exactly.
        assertEquals(name, textsOf(detail.findViewById(R.id.tv_second_title)));
        assertEquals("需要售后帮助吗？", textsOf(detail.findViewById(R.id.tv_serverwindow_one)));
        assertEquals("客服稍后回复您", textsOf(detail.findViewById(R.id.tv_second_text)));
        // Delete asks through a MaterialDialog, and only its positive button goes on to delete.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.item_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The detail screen finishes after deleting, and then the row is gone from the store.
        AppTest.waitFor(detail::isFinishing);
        assertNull(AppTest.server().store().row("service_window", id));
    }

    @Test
    public void searchListsTheWindowsWhoseNameHoldsTheWord() {
        // Two windows, only one of whose names holds the search word.
        row("service_window", "company_id", "1", "window_name", "展会专用窗口", "status", "2", "style", "1",
                "create_time", "1700000500", "host_url", "https://expo.example.com");
        row("service_window", "company_id", "1", "window_name", "官网售前窗口", "status", "2", "style", "1",
                "create_time", "1700000600", "host_url", "https://www.example.com");
        AppTest.logIn();
        ServerWindowActivity windows = Robolectric.buildActivity(ServerWindowActivity.class).setup().get();
        windows.onOptionsItemSelected(new RoboMenuItem(R.id.item_search));
        ServerSearchActivity search = AppTest.next(ServerSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("展会");
        RecyclerView hits = search.findViewById(R.id.rv_serverwindow_search);
        AppTest.waitFor(() -> column(hits, R.id.tv_visitwindow_title).contains("展会专用窗口"));
        // The other window must be filtered out, not merely listed after the hit.
        assertFalse(column(hits, R.id.tv_visitwindow_title).contains("官网售前窗口"));
    }

    /** A name at the 200-byte limit: a selection of it is replaced by as many characters. */
    @Test
    public void aFullNameTakesAReplacementOfItsSelection() {
        AppTest.logIn();
        AddServerActivity add = Robolectric.buildActivity(AddServerActivity.class).setup().get();
        EditText name = add.findViewById(R.id.et_serverwindow_contnet);
        // 200 ASCII 'a' characters, so 200 characters are also 200 bytes in UTF-8.
        String full = new String(new char[200]).replace('\0', 'a');
        name.setText(full);
        // Replaces the last 10 characters with 10 others: 190 kept plus 10 new is still 200, so
        // the limit must accept the edit.
        name.getText().replace(190, 200, "bbbbbbbbbb");
        // The whole new text must survive, with none of the replacement trimmed.
        assertEquals(full.substring(0, 190) + "bbbbbbbbbb", name.getText().toString());
    }
}
