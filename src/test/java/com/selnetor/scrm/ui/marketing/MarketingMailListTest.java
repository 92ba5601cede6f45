/*
 * Walks the marketing-mail library against the stub server with four seeded mails, one of them a
 * draft. The test opens the list from Home, deletes one mail from its detail screen and another in
 * batch edit, and checks each removal in the server's store and in the list. Then it searches by
 * name, opens the result, and uses the filter drawer to switch the list to drafts. All steps share
 * one list activity, so each relies on the rows left by the step before.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.row;
import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.storeMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.marketing.mail.detail.MarketingMailDetailActivity;
import com.selnetor.scrm.ui.marketing.mail.list.MailListActivity;
import com.selnetor.scrm.ui.marketing.mail.search.SearchMailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The marketing-mail library from Home ▸ Marketing: list, view, delete one or several, search, filter, drafts. */
@RunWith(RobolectricTestRunner.class)
public class MarketingMailListTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void listsViewsDeletesAndSearchesMails() {
        // Three mails have status "1" and one has "0", the draft that must stay off the default
        // list.
        String autumn = Store.str(storeMail("秋季上新", "秋季新品到货", "1"), "marketing_mail_id");
        String winter = Store.str(storeMail("冬季清仓", "冬季清仓五折", "1"), "marketing_mail_id");
        storeMail("年终答谢", "感谢一年的支持", "1");
        storeMail("草稿邮件", "还没写完", "0");
        Store store = AppTest.server().store();
        AppTest.logIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switches Home to its marketing page before the mail library icon is tapped.
        VisitWindowTest.marketingTab(home, 6);
        home.findViewById(R.id.iv_mail_lib).performClick();
        MailListActivity list = AppTest.next(MailListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvMailList);
        // The list fills from the server, so the published rows are awaited before the draft's
        // absence is checked.
        AppTest.waitFor(() -> row(rv, "秋季上新") != null && row(rv, "冬季清仓") != null);
        assertNull("drafts are not published", row(rv, "草稿邮件"));

        // open one: the detail shows its subject and sender, and deleting it asks first
        row(rv, "秋季上新").performClick();
        MarketingMailDetailActivity detail = AppTest.next(MarketingMailDetailActivity.class);
        // The detail loads from the server; its subject appearing marks it ready.
        AppTest.waitFor(() -> AppTest.texts(detail).contains("秋季新品到货"));
        // Deleting from the menu asks first, and the dialog's positive button confirms it.
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(detail::isFinishing);
        // The mail's row must be gone from the store, looked up by the id kept when it was seeded.
        assertNull(store.row("marketing_mail", autumn));
        // The list opened the detail for a result. The detail's result code and intent are handed
        // back here, since Robolectric does not deliver them between the two activities, and the
        // list then drops the row.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppTest.waitFor(() -> row(rv, "秋季上新") == null);

        // batch edit: select one row and delete it
        shadowOf(list).clickMenuItem(R.id.menu_edit);
        // In edit mode a row tap selects the row instead of opening it; tvDelete then asks for
        // confirmation before deleting.
        row(rv, "冬季清仓").performClick();
        list.findViewById(R.id.tvDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the store and the list must lose the winter mail.
        AppTest.waitFor(() -> store.row("marketing_mail", winter) == null && row(rv, "冬季清仓") == null);

        // search the published mails by name
        shadowOf(list).clickMenuItem(R.id.menu_search);
        SearchMailActivity search = AppTest.next(SearchMailActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("年终");
        // The search runs on the keyboard's search action, not on typing alone.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rvSearchResult);
        AppTest.waitFor(() -> row(results, R.id.tvSubject, "感谢一年的支持") != null);
        // Only one mail's name matches, so the result list must hold exactly one item.
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, R.id.tvSubject, "感谢一年的支持").performClick();
        // The detail's intent is checked by class name rather than launched.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("MarketingMailDetailActivity"));

        // 筛选 opens the creator drawer; 状态 ▸ 草稿 lists the drafts
        list.findViewById(R.id.llFilter).performClick();
        // Robolectric draws no frames: the test draws the screen so that the drawer's slide runs
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Each poll draws the whole window once, which advances the drawer's slide until it
        // reports open on the end side.
        AppTest.waitFor(() -> {
            list.getWindow().getDecorView().draw(frame);
            return ((DrawerLayout) list.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.END);
        });
        // The drawer is confirmed before the status filter is opened.
        list.findViewById(R.id.tvConfirm).performClick();
        list.findViewById(R.id.llStatus).performClick();
        // The status popup's content view holds its list as the first child.
        RecyclerView statuses = (RecyclerView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        row(statuses, R.id.siName, list.getString(R.string.marketingMail_status_draft)).performClick();
        // Choosing the draft status must bring in the draft and drop the published year-end mail.
        AppTest.waitFor(() -> row(rv, "草稿邮件") != null && row(rv, "年终答谢") == null);
    }
}
