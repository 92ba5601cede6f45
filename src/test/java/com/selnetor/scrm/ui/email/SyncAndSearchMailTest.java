package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selnetor.scrm.R;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.scrm.ui.email.ui.search.SearchEmailActivity;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnetor.scrm.ui.home.HomeActivity;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

/**
 * Once the Mail tab has synced the folders' uids, the background service downloads
 * the mails of folders nobody opened (here Sent, whose mail has the uid of the inbox's), keeping
 * both; the search screen then finds them in the local tables by keyword, with no server call of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAndSearchMailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void downloadsUnopenedFoldersAndSearchesTheCache() {
        // Lina's INBOX and Sent each number their mails from 1: one uid, two mails
        MailTests.zhangWeiMailsLina("sync", () -> MailTests.send("lina.sync@163.com", "样品报价单", "<p>请查收</p>", ""));
        MailTests.send("zhangwei.sync@163.com", "样品寄送安排", "<p>下周寄出</p>", "");
        long uid = Long.parseLong(Store.str(MailTests.mails("lina.sync@163.com", "Sent").get(0), "uid"));
        assertEquals(String.valueOf(uid), Store.str(MailTests.mails("lina.sync@163.com", "INBOX").get(0), "uid"));

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        AppTest.waitFor(() -> EmailTb.getInstance().existsInFolder(uid, "Sent") && EmailTb.getInstance().existsInFolder(uid, "INBOX"));
        AppTest.waitFor(() -> !((EmailAdapter) list.getAdapter()).getData().isEmpty());
        assertEquals("样品报价单", ((EmailAdapter) list.getAdapter()).getData().get(0).getSubject());

        home.findViewById(R.id.iv_email_search).performClick();
        SearchEmailActivity search = AppTest.next(SearchEmailActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("样品");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_recycler_view);
        AppTest.waitFor(() -> ((EmailAdapter) results.getAdapter()).getData().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("样品报价单", "样品寄送安排")), ((EmailAdapter) results.getAdapter()).getData()
                .stream().map(Email::getSubject).collect(Collectors.toSet()));

        input.setText("合同");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitFor(() -> ((EmailAdapter) results.getAdapter()).getData().isEmpty());
        assertFalse(AppTest.texts(search).contains("样品寄送安排"));
    }
}
