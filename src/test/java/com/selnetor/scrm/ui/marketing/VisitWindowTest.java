package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.column;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.row;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.detail.VisitDetailActivity;
import com.selnetor.scrm.ui.marketing.visitwindow.list.VisitWindowActivity;
import com.selnetor.stubs.server.Store;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 42 and 48: the company's manager opens Home's Marketing tab, whose website tiles only a
 * manager sees, and from the visitor-window tile the pop-up windows: an installed window is switched
 * on, the status filter then lists the windows that are on and a window is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitWindowTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** Opens Home's Marketing tab and returns its grid of website tiles once loaded. */
    static RecyclerView marketingTab(HomeActivity home, int tiles) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        AppTest.waitFor(() -> {
            RecyclerView grid = home.findViewById(R.id.rv_website_function);
            return grid != null && grid.getAdapter().getItemCount() == tiles;
        });
        return home.findViewById(R.id.rv_website_function);
    }

    /** Clicks the tile of that title. */
    static void tile(RecyclerView grid, String title) {
        int i = column(grid, R.id.tv_title).indexOf(title);
        grid.getChildAt(i).findViewById(R.id.root_home_function_item).performClick();
    }

    @Test
    public void managerSwitchesFiltersAndDeletesWindows() {
        String on = "官网首页弹窗", off = "展会报名弹窗", fresh = "新品活动弹窗";
        String onId = Store.str(row("visitor_window", "company_id", "1", "window_name", on, "status", "0",
                "popups", "12", "conversions", "3", "ctime", "1700000000", "domain", "www.example.com", "title", "领取优惠券", "style", "2"), "id");
        row("visitor_window", "company_id", "1", "window_name", off, "status", "0", "popups", "4",
                "conversions", "1", "ctime", "1700000100");
        String freshId = Store.str(row("visitor_window", "company_id", "1", "window_name", fresh, "status", "2",
                "popups", "0", "conversions", "0", "ctime", "1700000200"), "id");
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = marketingTab(home, 6);
        tile(grid, home.getString(R.string.visitor_conversion_window));

        VisitWindowActivity windows = AppTest.next(VisitWindowActivity.class);
        RecyclerView list = windows.findViewById(R.id.rv_visitwindow_list);
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).containsAll(Arrays.asList(on, off, fresh)));
        // newest first by default; a window not yet installed can't be switched
        assertTrue(column(list, R.id.tv_visitwindow_title).indexOf(fresh) < column(list, R.id.tv_visitwindow_title).indexOf(on));
        View freshRow = list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(fresh));
        assertFalse(freshRow.findViewById(R.id.switch_visitwindow_status).isEnabled());

        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(on)).findViewById(R.id.switch_visitwindow_status).performClick();
        AppTest.waitFor(() -> "1".equals(Store.str(AppTest.server().store().row("visitor_window", onId), "status")));

        windows.findViewById(R.id.ll_second).performClick();
        PopupWindow status = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        status.getContentView().findViewById(R.id.tv_second_on).performClick();
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).equals(Arrays.asList(on)));
        assertEquals(windows.getString(R.string.visitWindowOn), textsOf(windows.findViewById(R.id.tv_second)));

        windows.findViewById(R.id.ll_second).performClick();
        status.getContentView().findViewById(R.id.tv_second_all).performClick();
        AppTest.waitFor(() -> column(list, R.id.tv_visitwindow_title).contains(fresh));
        list.getChildAt(column(list, R.id.tv_visitwindow_title).indexOf(fresh)).findViewById(R.id.ll_visitwindow_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTest.waitFor(() -> !column(list, R.id.tv_visitwindow_title).contains(fresh));
        assertNull(AppTest.server().store().row("visitor_window", freshId));
    }

    @Test
    public void detailShowsTheWindowTheServerHolds() {
        String name = "询盘表单弹窗";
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
        AppTest.waitFor(() -> textsOf(detail.findViewById(R.id.tv_previewtwo_title)).equals("免费获取报价"));
        assertEquals(name, detail.getTitle().toString());
        assertEquals("留下需求，专人联系", textsOf(detail.findViewById(R.id.tv_previewtwo_content)));
        assertEquals("请填写以下信息", textsOf(detail.findViewById(R.id.tv_previewthree_content)));
        assertEquals("感谢您的关注", textsOf(detail.findViewById(R.id.tv_previewfour_content)));
        assertEquals(Arrays.asList("Mobile", "Email"), column(detail.findViewById(R.id.rv_previewthree), R.id.tv_filed_name));
    }
}
