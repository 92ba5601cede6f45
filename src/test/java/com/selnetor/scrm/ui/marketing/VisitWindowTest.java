/*
 * Drives the visitor-window screens under Robolectric against the server started once for the
 * class. Each test seeds visitor_window rows in the server's store, clicks through the real
 * activities, and then reads the store back to check what the app sent. Most tests reach the
 * window list through the Marketing tab with marketingTab and tile, and pass from screen to screen
 * with AppTest.next. The design test also runs a local HTTP server as the company's site, whose
 * page carries whatever install code the test pastes into it, so the app's install check can find
 * that code there.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.column;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.row;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.WindowFieldAdapter;
import com.selnetor.scrm.entity.WindowField;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentImageActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.add.AddVisitActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.detail.VisitDetailActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.filed.WindowFiledActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.list.VisitWindowActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.load.LoadWindowActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.preview.PreviewActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.search.WindowSearchActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.style.PopStyleActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.timeset.TimeSetActivity;
import com.selnetor.stubs.server.Store;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The company's manager opens Home's Marketing tab, whose website tiles only a
 * manager sees, and from the visitor-window tile the pop-up windows: an installed window is switched
 * on, the status filter then lists the windows that are on and a window is deleted; a new window is
 * designed (style, image, form fields, schedule), previewed, saved and found installed on the site.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitWindowTest {
    /**
     * Runs once before all tests of this class, so every test shares one server and store. For
     * that reason tests find their rows by the names they seeded rather than by position or count.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Opens Home's Marketing tab and returns its grid of website tiles once loaded. */
    static RecyclerView marketingTab(HomeActivity home, int tiles) {
        // The tab layout's first child holds the tab views, and child 3 is the tab these tests
        // treat as Marketing.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        // The grid is filled asynchronously, so wait until it exists and its adapter reports
        // exactly the expected tile count; every caller passes 6.
        AppTest.waitFor(() -> {
            RecyclerView grid = home.findViewById(R.id.rv_website_function);
            return grid != null && grid.getAdapter().getItemCount() == tiles;
        });
        // The grid is looked up again because the one found inside the lambda cannot be returned
        // from it.
        return home.findViewById(R.id.rv_website_function);
    }

    /** Clicks the tile of that title. */
    static void tile(RecyclerView grid, String title) {
        // The title's index among the grid's texts is used as the child index. If the title is
        // absent, indexOf gives -1, getChildAt returns null and the click throws.
        int i = column(grid, R.id.tv_title).indexOf(title);
        grid.getChildAt(i).findViewById(R.id.root_home_function_item).performClick();
    }

    @Test
    public void managerSwitchesFiltersAndDeletesWindows() {
        // Three windows covering the three states the list shows: one to be switched on, one left
        // off, and one not yet installed.
        String on = "官网首页弹窗", off = "展会报名弹窗", fresh = "新品活动弹窗";
        // Status 0 is read here as installed but off and 2 as not installed: the fresh window's
        // switch is disabled, and a passed install check sets a new window to 0. The id is kept so
        // the row can be read back from the store later.
        String onId = Store.str(row("visitor_window", "company_id", "1", "window_name", on, "status", "0",
                "popups", "12", "conversions", "3", "ctime", "1700000000", "domain", "www.example.com", "title", "领取优惠券", "style", "2"), "id");
        row("visitor_window", "company_id", "1", "window_name", off, "status", "0", "popups", "4",
                "conversions", "1", "ctime", "1700000100");
        // Its ctime is the largest of the three, so in the default newest-first order it sorts
        // above the other two.
        String freshId = Store.str(row("visitor_window", "company_id", "1", "window_name", fresh, "status", "2",
                "popups", "0", "conversions", "0", "ctime", "1700000200"), "id");
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = marketingTab(home, 6);
        tile(grid, home.getString(R.string.visitor_conversion_window));

        VisitWindowActivity windows = AppTest.next(VisitWindowActivity.class);
        RecyclerView list = windows.findViewById(R.id.rv_visitwindow_list);
        // Wait for all three names with containsAll, because rows left by other tests in the
        // shared store may also be listed.
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).containsAll(Arrays.asList(on, off, fresh)));
        // newest first by default; a window not yet installed can't be switched
        assertTrue(column(list, R.id.tv_visitwindow_title).indexOf(fresh) < column(list, R.id.tv_visitwindow_title).indexOf(on));
        // The row view is found at the same index as its title, which relies on the list's
        // attached children following the title column's order.
        View freshRow = list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(fresh));
        assertFalse(freshRow.findViewById(R.id.switch_visitwindow_status).isEnabled());

        // Only the installed window can be toggled; the change is sent to the server
        // asynchronously.
        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(on)).findViewById(R.id.switch_visitwindow_status).performClick();
        // Wait on the store, not the switch, so the test proves the server row went from "0" to
        // "1".
        AppTest.waitFor(() -> "1".equals(Store.str(AppTest.server().store().row("visitor_window", onId), "status")));

        // ll_second opens the status filter as a popup window, which the application shadow
        // records as the latest popup.
        windows.findViewById(R.id.ll_second).performClick();
        PopupWindow status = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        status.getContentView().findViewById(R.id.tv_second_on).performClick();
        // With the "on" filter, only the window just switched on should remain; the off window (0)
        // and the fresh one (2) drop out.
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).equals(Arrays.asList(on)));
        // The filter header shows the label of the chosen option.
        assertEquals(windows.getString(R.string.visitWindowOn), textsOf(windows.findViewById(R.id.tv_second)));

        windows.findViewById(R.id.ll_second).performClick();
        // The popup captured earlier is reused rather than fetched again from the shadow.
        status.getContentView().findViewById(R.id.tv_second_all).performClick();
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains(fresh));
        // Deleting goes through a confirmation dialog; the positive button on the latest dialog
        // confirms it.
        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(fresh)).findViewById(R.id.ll_visitwindow_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTest.waitFor(() -> !column(list, R.id.tv_visitwindow_title).contains(fresh));
        // The row must also be gone from the server's store, not just from the list.
        assertNull(AppTest.server().store().row("visitor_window", freshId));
    }

    @Test
    public void designPreviewSaveAndInstallAWindow() throws Exception {
        String name = "春季展会弹窗";
        // the company's site, serving whatever the manager pastes into it
        String[] pasted = {""};
        // Port 0 asks the OS for a free port, and backlog 0 takes the system default.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", ex -> {
            // The body is built on every request, so a request made after pasted[0] is set sees
            // the install code in the page head.
            byte[] body = ("<html><head>" + pasted[0] + "</head></html>").getBytes(StandardCharsets.UTF_8);
            // The response length is sent up front, equal to the UTF-8 byte count of the body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        site.start();
        // The site URL uses the port actually bound, read back from the server.
        String website = "http://127.0.0.1:" + site.getAddress().getPort();
        AppTest.logIn();
        // A small file is saved to the store for company 1 so that its id can be checked later in
        // the saved logo.
        String logo = AppTest.server().store().saveFile("banner.png", "image/png", new byte[]{1, 2, 3}, "1").id;
        // The file is registered as a recently used visit-window image before the UI starts;
        // blockingFirst waits for that call to finish, so the recent-image list already holds it.
        GoHttp.newRetrofitRequest().create(ApiStore.class).addRecentlyUsedImage(RecentImageActivity.VISIT_WINDOW, logo).blockingFirst();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tile(marketingTab(home, 6), home.getString(R.string.visitor_conversion_window));
        // The add menu item opens the multi-step editor; each click on ll_newwindow_next moves one
        // step forward.
        AppTest.next(VisitWindowActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.item_add));

        AddVisitActivity add = AppTest.next(AddVisitActivity.class);
        ((EditText) add.findViewById(R.id.et_visitwindow_title)).setText(name);
        add.findViewById(R.id.tv_visitwindow_style).performClick();
        PopStyleActivity style = AppTest.next(PopStyleActivity.class);
        // The second style option is saved as style "2", checked below.
        style.findViewById(R.id.rb_popstyle_two).performClick();
        style.onOptionsItemSelected(new RoboMenuItem(R.id.item_confirm));
        // Step one to step two, where the notice title, button text and picture are set.
        add.findViewById(R.id.ll_newwindow_next).performClick();
        ((EditText) add.findViewById(R.id.et_visitwindow_titletext)).setText("领取展会门票");
        ((EditText) add.findViewById(R.id.et_visitwindow_buttoncontent)).setText("立即领取");
        add.findViewById(R.id.tv_visitwindow_picture).performClick();
        // The picture popup offers recent images, which opens the picker screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_recently).performClick();
        RecentImageActivity recent = AppTest.next(RecentImageActivity.class);
        RecyclerView images = recent.findViewById(R.id.rv_image_list);
        // Wait for both the adapter's data and bound check views, since clicking needs a laid-out
        // row.
        AppTest.waitFor(() -> images.getAdapter().getItemCount() > 0 && column(images, R.id.check_view).size() > 0);
        images.getChildAt(0).findViewById(R.id.check_view).performClick();
        recent.findViewById(R.id.btn_confirm).performClick();
        // Lets the picker's result reach the editor before moving on.
        AppTest.idle();
        // Step two to step three, the form fields.
        add.findViewById(R.id.ll_newwindow_next).performClick();
        add.findViewById(R.id.tv_add_filed).performClick();
        WindowFiledActivity fields = AppTest.next(WindowFiledActivity.class);
        // This option adds the email and mobile fields, which the saved fields JSON must contain.
        fields.findViewById(R.id.rv_filed_three).performClick();
        fields.onOptionsItemSelected(new RoboMenuItem(R.id.item_confirm));
        ((EditText) add.findViewById(R.id.et_visitwindow_buttontext)).setText("提交");
        // Step three to four; step four keeps its defaults, which the saved row shows as method
        // "0" and second "0".
        add.findViewById(R.id.ll_newwindow_next).performClick();
        // Step four to five, where the site address and pages are set.
        add.findViewById(R.id.ll_newwindow_next).performClick();
        ((EditText) add.findViewById(R.id.et_serverwindow_website)).setText(website);
        // Limiting the window to chosen pages is saved as type "1".
        add.findViewById(R.id.rb_special_page).performClick();
        RecyclerView pages = add.findViewById(R.id.rv_newwindow_page);
        // Reading the page column first makes its row available to getChildAt below; the returned
        // texts are not used.
        column(pages, R.id.et_web_net);
        ((EditText) pages.getChildAt(0).findViewById(R.id.et_web_net)).setText("https://www.xinghe-trade.example/expo");
        // The fifth click leaves the editor for the preview.
        add.findViewById(R.id.ll_newwindow_next).performClick();

        PreviewActivity preview = AppTest.next(PreviewActivity.class);
        assertEquals("领取展会门票", ((TextView) preview.findViewById(R.id.tv_previewtwo_title)).getText().toString());
        // ll_load saves the window and opens the install screen; by then the row is in the store,
        // so it is read without waiting.
        preview.findViewById(R.id.ll_load).performClick();
        LoadWindowActivity load = AppTest.next(LoadWindowActivity.class);
        JsonObject saved = null;
        // Rows are matched by name, and the last match wins.
        for (JsonObject w : AppTest.server().store().rows("visitor_window"))
            if (name.equals(Store.str(w, "window_name"))) saved = w;
        assertEquals("2", Store.str(saved, "style"));
        assertTrue(Store.str(saved, "logo").contains(logo));
        // Field names are checked as quoted JSON strings inside the stored fields text.
        assertTrue(Store.str(saved, "fields").contains("\"email\"") && Store.str(saved, "fields").contains("\"mobile\""));
        // Compares type, method, second and domain together: "1" from the chosen pages, "0" and
        // "0" from step four's defaults, and the site URL typed at step five.
        assertEquals(Arrays.asList("1", "0", "0", website), Arrays.asList(Store.str(saved, "type"),
                Store.str(saved, "method"), Store.str(saved, "second"), Store.str(saved, "domain")));
        assertTrue(Store.str(saved, "url").contains("https://www.xinghe-trade.example/expo"));
        // The code shown on the install screen is what the site now serves in its page head.
        pasted[0] = ((TextView) load.findViewById(R.id.tv_loadwindow_code)).getText().toString();
        // The install code names the saved window by its id in a data-window attribute.
        assertTrue(pasted[0].contains("data-window=\"" + Store.str(saved, "id") + "\""));
        // the check finds the code on the site: the window is installed, off until switched on
        load.findViewById(R.id.ll_serverwindow_checkcode).performClick();
        String id = Store.str(saved, "id");
        // Wait until the check sets the stored status to "0", the installed-but-off state.
        AppTest.waitFor(() -> "0".equals(Store.str(AppTest.server().store().row("visitor_window", id), "status")));
        // Stops the site with no delay once the check has passed.
        site.stop(0);
    }

    /** Fields added earlier stay, required as set, when more are added. */
    @Test
    public void addingFieldsKeepsThoseAddedBefore() {
        // This test opens the editor directly as a new window, without going through Home or the
        // list.
        AppTest.logIn();
        AddVisitActivity add = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), AddVisitActivity.class)
                .putExtra("type", AddVisitActivity.TYPE_NEW));
        ((EditText) add.findViewById(R.id.et_visitwindow_title)).setText("字段弹窗");
        // Steps one and two are filled only enough to reach the field step.
        add.findViewById(R.id.ll_newwindow_next).performClick();
        ((EditText) add.findViewById(R.id.et_visitwindow_titletext)).setText("领取资料");
        ((EditText) add.findViewById(R.id.et_visitwindow_buttoncontent)).setText("立即领取");
        add.findViewById(R.id.ll_newwindow_next).performClick();
        add.findViewById(R.id.tv_add_filed).performClick();
        WindowFiledActivity fields = AppTest.next(WindowFiledActivity.class);
        fields.findViewById(R.id.rv_filed_three).performClick();
        fields.onOptionsItemSelected(new RoboMenuItem(R.id.item_confirm));
        // The editor's field list, holding email then mobile after the first pick.
        RecyclerView list = add.findViewById(R.id.rv_visitwindow_field);
        // each row fills the list: the second one is the mobile field, made required
        list.scrollToPosition(1);
        column(list, R.id.tv_filed_name);
        // getChildAt counts attached children, not adapter positions, so after scrolling child 0
        // is position 1, the mobile field, and its checkbox makes it required.
        list.getChildAt(0).findViewById(R.id.cb_filed).performClick();

        add.findViewById(R.id.tv_add_filed).performClick();
        fields = AppTest.next(WindowFiledActivity.class);
        // This option adds the name field.
        fields.findViewById(R.id.rv_filed_one).performClick();
        fields.onOptionsItemSelected(new RoboMenuItem(R.id.item_confirm));
        // The adapter's data is read directly because the rows are not all on screen at once.
        List<WindowField> shown = ((WindowFieldAdapter) list.getAdapter()).getData();
        // Worked order: before [email, mobile], after [email, name, mobile]; the new field goes
        // between them, so mobile moves from index 1 to index 2.
        assertEquals(Arrays.asList("邮箱", "名", "手机"), shown.stream().map(WindowField::getTitle).collect(Collectors.toList()));
        // Mobile, now at index 2, must still carry the required flag set before the second pick.
        assertTrue(shown.get(2).getMustCheck());
    }

    /** A window shown at once whose delay field holds a number is saved still shown at once. */
    @Test
    public void editingKeepsAnImmediateTrigger() {
        String name = "即时弹出弹窗";
        // Seeds method "0" (shown at once) together with a non-zero second of 15, which the edit
        // must not turn into a delayed trigger.
        String id = Store.str(row("visitor_window", "company_id", "1", "window_name", name, "status", "2", "style", "1",
                "popups", "0", "conversions", "0", "ctime", "1700000600", "title", "免费获取报价",
                "notice_button_text", "立即咨询", "form_button_text", "提交", "fields", "[{\"name\":\"email\",\"requird\":1}]",
                "theme_color", "ffffff", "font_color", "282c36", "button_color", "238bfe",
                "type", "0", "method", "0", "second", "15", "url", "[]", "domain", "http://www.example.com"), "id");
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tile(marketingTab(home, 6), home.getString(R.string.visitor_conversion_window));
        RecyclerView list = AppTest.next(VisitWindowActivity.class).findViewById(R.id.rv_visitwindow_list);
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains(name));
        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(name)).performClick();
        VisitDetailActivity detail = AppTest.next(VisitDetailActivity.class);
        AppTest.waitFor(() -> textsOf(detail.findViewById(R.id.tv_previewtwo_title)).equals("免费获取报价"));
        // Editing from the detail screen reopens the same editor with the saved values.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.item_edit));

        AddVisitActivity add = AppTest.next(AddVisitActivity.class);
        // The site field sits on the last step, so its prefilled value shows that loading has
        // finished before the test clicks through.
        AppTest.waitFor(() -> textsOf(add.findViewById(R.id.et_serverwindow_website)).equals("http://www.example.com"));
        // Five clicks on next go from step one to the preview without changing anything.
        for (int step = 1; step <= 5; step++) add.findViewById(R.id.ll_newwindow_next).performClick();
        PreviewActivity preview = AppTest.next(PreviewActivity.class);
        preview.findViewById(R.id.ll_save).performClick();
        // Wait until the preview closes after the save request.
        AppTest.waitFor(preview::isFinishing);
        // The method stored after the save is still "0".
        assertEquals("0", Store.str(AppTest.server().store().row("visitor_window", id), "method"));
    }

    /** The list's search screen finds windows by name; the period screen (nothing opens it) reloads the list on confirm. */
    @Test
    public void searchesByNameAndReloadsForAPeriod() {
        // The two names share a prefix, so the search must match more than that prefix to keep
        // only one.
        row("visitor_window", "company_id", "1", "window_name", "夏季促销弹窗", "status", "2", "popups", "0", "conversions", "0", "ctime", "1700000300");
        row("visitor_window", "company_id", "1", "window_name", "夏季招聘弹窗", "status", "2", "popups", "0", "conversions", "0", "ctime", "1700000400");
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tile(marketingTab(home, 6), home.getString(R.string.visitor_conversion_window));
        VisitWindowActivity windows = AppTest.next(VisitWindowActivity.class);
        RecyclerView list = windows.findViewById(R.id.rv_visitwindow_list);
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains("夏季招聘弹窗"));
        // The search menu item opens the search screen.
        windows.onOptionsItemSelected(new RoboMenuItem(R.id.item_search));
        WindowSearchActivity search = AppTest.next(WindowSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("夏季促销");
        RecyclerView found = search.findViewById(R.id.rv_visitwindow_search);
        // An exact list: the recruitment window, which shares the prefix, must not appear.
        AppTest.waitFor(() -> column(found, R.id.tv_visitwindow_title).equals(Arrays.asList("夏季促销弹窗")));

        // Added after the list has loaded, so it can only appear if the list is fetched again.
        row("visitor_window", "company_id", "1", "window_name", "夏季新品弹窗", "status", "2", "popups", "0", "conversions", "0", "ctime", "1700000500");
        // The period screen is started directly with type "1".
        TimeSetActivity period = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), TimeSetActivity.class).putExtra("type", "1"));
        period.findViewById(R.id.tv_first_month).performClick();
        period.onOptionsItemSelected(new RoboMenuItem(R.id.item_sure));
        // The list screen opened earlier must now show the newly added row.
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains("夏季新品弹窗"));
    }

    @Test
    public void detailShowsTheWindowTheServerHolds() {
        String name = "询盘表单弹窗";
        // The fields JSON lists mobile before email and uses the key requird, as the app reads it.
        row("visitor_window", "company_id", "1", "window_name", name, "status", "2", "style", "1", "popups", "5",
                "conversions", "2", "ctime", "1700000300", "title", "免费获取报价", "notice_content", "留下需求，专人联系",
                "notice_button_text", "立即咨询", "form_content", "请填写以下信息", "form_button_text", "提交",
                "fields", "[{\"name\":\"mobile\",\"requird\":1},{\"name\":\"email\",\"requird\":0}]",
                "info", "感谢您的关注", "theme_color", "ffffff", "font_color", "282c36", "button_color", "238bfe");
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tile(marketingTab(home, 6), home.getString(R.string.visitor_conversion_window));
        VisitWindowActivity windows = AppTest.next(VisitWindowActivity.class);
        RecyclerView list = windows.findViewById(R.id.rv_visitwindow_list);
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains(name));
        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(name)).performClick();

        VisitDetailActivity detail = AppTest.next(VisitDetailActivity.class);
        // The notice title appearing marks that the detail has arrived from the server.
        AppTest.waitFor(() -> textsOf(detail.findViewById(R.id.tv_previewtwo_title)).equals("免费获取报价"));
        // The screen title is the window's name.
        assertEquals(name, detail.getTitle().toString());
        assertEquals("留下需求，专人联系", textsOf(detail.findViewById(R.id.tv_previewtwo_content)));
        assertEquals("请填写以下信息", textsOf(detail.findViewById(R.id.tv_previewthree_content)));
        assertEquals("感谢您的关注", textsOf(detail.findViewById(R.id.tv_previewfour_content)));
        // Field names are shown capitalised and in stored order: mobile then email.
        assertEquals(Arrays.asList("Mobile", "Email"), column(detail.findViewById(R.id.rv_previewthree), R.id.tv_filed_name));
    }
}
