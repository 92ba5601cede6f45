/*
 * Walks the whole creation path: template list, template search, preview, add screen, sender
 * picker and template editor. Each screen is reached because the one before starts it. The
 * template list holds TemplateFragments by type, and the type 0 one is checked. The editor is
 * started for a result, so the test starts it from the recorded intent and hands its result back
 * to the add screen by hand. The stored row is then checked field by field, and the mail list is
 * expected next.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailActivity;
import com.selnetor.scrm.ui.marketing.mail.list.MailListActivity;
import com.selnetor.scrm.ui.marketing.mail.template.edit.EditTemplateActivity;
import com.selnetor.scrm.ui.marketing.mail.template.list.TemplateActivity;
import com.selnetor.scrm.ui.marketing.mail.template.list.fragment.TemplateFragment;
import com.selnetor.scrm.ui.marketing.mail.template.preview.PreviewTemplateActivity;
import com.selnetor.scrm.ui.marketing.mail.template.search.SearchTemplateActivity;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.widgets.richtexteditor.RichEditor;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A marketing mail made from a template: find the template, preview it, use it, name the mail, pick
 * another sender, edit the body, save; the server keeps what was entered. Saving without a name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateMarketingMailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void createsAMailFromATemplate() {
        AppTest.logIn();
        TemplateActivity templates = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        RecyclerView html = null;
        // Picks the TemplateFragment of type 0 among the activity's fragments. If none matches,
        // html stays null.
        for (Fragment f : templates.getSupportFragmentManager().getFragments())
            if (f instanceof TemplateFragment && ((TemplateFragment) f).getType() == 0)
                html = f.getView().findViewById(R.id.recyclerView);
        // Copied into an effectively final local so the lambdas below can use it.
        RecyclerView list = html;
        AppTest.waitFor(() -> row(list, "新品发布") != null && row(list, "节日问候") != null);
        // A plain-text template exists but must not appear in this list.
        assertNull("plain-text templates are on the other page", row(list, "回访邮件"));
        shadowOf(templates).clickMenuItem(R.id.item_search);
        SearchTemplateActivity search = AppTest.next(SearchTemplateActivity.class);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("新品");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search results are in the first fragment of the search screen.
        RecyclerView found = search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        AppTest.waitFor(() -> row(found, "新品发布") != null);
        // The keyword narrows the results to exactly one template.
        assertEquals(1, found.getAdapter().getItemCount());
        row(found, "新品发布").performClick();
        PreviewTemplateActivity preview = AppTest.next(PreviewTemplateActivity.class);
        preview.findViewById(R.id.tvUse).performClick();

        AddMarketingMailActivity<?, ?> add = AppTest.next(AddMarketingMailActivity.class);
        // Waits until the template's content has reached the add screen and the sender row has
        // become enabled.
        AppTest.waitFor(() -> add.getContent().contains("新品上市") && add.findViewById(R.id.llSender).isEnabled());
        add.findViewById(R.id.tvSave).performClick();
        // Saving with an empty name is refused with a toast. The check before the second save
        // confirms nothing was stored.
        assertEquals("请输入营销邮件名称", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etMarketingSubject)).setText("三月新品推广");
        ((EditText) add.findViewById(R.id.etKeyword)).setText("新品");
        ((EditText) add.findViewById(R.id.etMailSubject)).setText("三月新品已上市");

        // another sender, from the senders the screen loaded
        add.findViewById(R.id.llSender).performClick();
        MultiChooseActivity picker = AppTest.next(MultiChooseActivity.class);
        // The picker's list may not exist yet when it starts, so the lookup happens inside the
        // wait.
        AppTest.waitFor(() -> {
            RecyclerView senders = picker.findViewById(R.id.contacts_recyclerview);
            return senders != null && row(senders, R.id.text_name, "李娜") != null;
        });
        row(picker.findViewById(R.id.contacts_recyclerview), R.id.text_name, "李娜").performClick();
        // Confirming returns the choice to the add screen. idle lets it be applied before the
        // sender label is read.
        picker.findViewById(R.id.btn_choose_sure).performClick();
        AppTest.idle();
        assertEquals("李娜", ((TextView) add.findViewById(R.id.tvSender)).getText().toString());

        // the body, edited in the template editor
        add.findViewById(R.id.ivEditTemplate).performClick();
        // Robolectric records the activity started for a result without starting it, so the test
        // starts it from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        EditTemplateActivity editor = AppTest.start(asked.intent);
        ((RichEditor) editor.findViewById(R.id.richEditor)).setHtml("<p>三月新品八折</p>");
        shadowOf(editor).clickMenuItem(R.id.item_complete);
        // Delivers the editor's result code and intent to the add screen the way onActivityResult
        // would receive them, which puts the edited HTML in the body.
        shadowOf(add).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Store store = AppTest.server().store();
        // The refused save earlier stored nothing under this name.
        assertNull(store.find("marketing_mail", "title", "三月新品推广"));
        add.findViewById(R.id.tvSave).performClick();
        AppTest.waitFor(() -> store.find("marketing_mail", "title", "三月新品推广") != null);
        JsonObject mail = store.find("marketing_mail", "title", "三月新品推广");
        assertEquals("三月新品已上市", Store.str(mail, "subject"));
        // The stored sender id is the one from the picker, not the sender the screen showed first.
        assertEquals("2", Store.str(mail, "send_member_id"));
        assertEquals("<p>三月新品八折</p>", Store.str(mail, "content"));
        // The template id records which template the mail was made from.
        assertEquals("1", Store.str(mail, "template_id"));
        assertEquals("1", Store.str(mail, "status"));
        assertEquals("新品", mail.getAsJsonArray("keyword").get(0).getAsString());
        // The mail list is expected to be the next screen started after saving.
        AppTest.next(MailListActivity.class);
    }
}
