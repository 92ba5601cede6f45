/*
 * Seeds two marketing mails in the stub store with storeMail. The first, made with "1", is the
 * source to copy. The second, made with "0", is the draft. The copy and update screens are started
 * directly with an intent from open that carries the mail id. The copy must show the source's data
 * and save as a new row with the source's subject, sender, content and keyword. The update changes
 * the draft's subject, and saving turns its status to "1" while its name stays the same.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.storeMail;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.mail.copy.CopyMarketingMailActivity;
import com.selnetor.scrm.ui.marketing.mail.update.UpdateMarketingMailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Copy a marketing mail into a new one, and edit a draft and publish it. */
@RunWith(RobolectricTestRunner.class)
public class CopyAndUpdateMarketingMailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void copiesAMailAndPublishesAnEditedDraft() {
        String source = Store.str(storeMail("五一活动", "五一全场满减", "1"), "marketing_mail_id");
        JsonObject draft = storeMail("端午草稿", "端午节问候", "0");
        Store store = AppTest.server().store();
        AppTest.logIn();

        CopyMarketingMailActivity<?, ?> copy = AppTest.start(open(CopyMarketingMailActivity.class, source));
        EditText name = copy.findViewById(R.id.etMarketingSubject);
        // The name field fills in once the source has loaded, with a suffix added to the source's
        // title.
        AppTest.waitFor(() -> "五一活动-副本".equals(name.getText().toString()));
        assertEquals("五一全场满减", ((EditText) copy.findViewById(R.id.etMailSubject)).getText().toString());
        assertEquals("李娜", ((TextView) copy.findViewById(R.id.tvSender)).getText().toString());
        copy.findViewById(R.id.tvSave).performClick();
        // The copy is found by its new title. The wait ends when the save request has reached the
        // store.
        AppTest.waitFor(() -> store.find("marketing_mail", "title", "五一活动-副本") != null);
        JsonObject copied = store.find("marketing_mail", "title", "五一活动-副本");
        assertEquals("五一全场满减", Store.str(copied, "subject"));
        assertEquals("2", Store.str(copied, "send_member_id"));
        // The content is compared against the stored source row, so the copy has to carry the body
        // over unchanged.
        assertEquals(Store.str(store.row("marketing_mail", source), "content"), Store.str(copied, "content"));
        // Only the first keyword is checked.
        assertEquals("促销", copied.getAsJsonArray("keyword").get(0).getAsString());

        UpdateMarketingMailActivity update = AppTest.start(open(UpdateMarketingMailActivity.class,
                Store.str(draft, "marketing_mail_id")));
        EditText draftName = update.findViewById(R.id.etMarketingSubject);
        AppTest.waitFor(() -> "端午草稿".equals(draftName.getText().toString()));
        assertEquals("a draft can stay a draft", View.VISIBLE, update.findViewById(R.id.tvSaveDraft).getVisibility());
        ((EditText) update.findViewById(R.id.etMailSubject)).setText("端午安康");
        update.findViewById(R.id.tvSave).performClick();
        // Saving shows up as the draft's stored status becoming "1". The next two checks confirm
        // the new subject and the unchanged name.
        AppTest.waitFor(() -> "1".equals(Store.str(draft, "status")));
        assertEquals("端午安康", Store.str(draft, "subject"));
        assertEquals("端午草稿", Store.str(draft, "title"));
    }

    /**
     * Builds an intent for the given screen with the mail id under EXTRA_MAIL_ID, the key both
     * screens are opened with here.
     */
    private static Intent open(Class<?> screen, String mailId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_MAIL_ID", mailId);
    }
}
