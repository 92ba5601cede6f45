package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selnetor.scrm.R;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.scrm.ui.email.ui.search.SearchEmailActivity;
import com.selnetor.stubs.server.ReplacementServer;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.selnetor.scrm.ui.home.HomeActivity;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 41 and 39: once the Mail tab has synced the folders' uids, the background service downloads
 * the mails of folders nobody opened (here Sent); the search screen then finds them in the local
 * tables by keyword, with no server call of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAndSearchMailTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void downloadsUnopenedFoldersAndSearchesTheCache() {
        AppTest.logIn();
        MailTests.bind("zhangwei.sync@163.com", "pw-zhang");
        AppTest.logIn("13800138001", ReplacementServer.PASSWORD);
        MailTests.bind("lina.sync@163.com", "pw-lina");
        MailTests.send("zhangwei.sync@163.com", "样品寄送安排", "<p>下周寄出</p>", "");
        long sentUid = Long.parseLong(Store.str(MailTests.mails("lina.sync@163.com", "Sent").get(0), "uid"));

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        AppTest.waitFor(() -> EmailTb.getInstance().existsInFolder(sentUid, "Sent"));
        assertTrue(((EmailAdapter) list.getAdapter()).getData().isEmpty());

        home.findViewById(R.id.iv_email_search).performClick();
        SearchEmailActivity search = AppTest.next(SearchEmailActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("样品");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_recycler_view);
        AppTest.waitFor(() -> !((EmailAdapter) results.getAdapter()).getData().isEmpty());
        assertEquals("样品寄送安排", ((EmailAdapter) results.getAdapter()).getData().get(0).getSubject());

        input.setText("报价");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTest.waitFor(() -> ((EmailAdapter) results.getAdapter()).getData().isEmpty());
        assertFalse(AppTest.texts(search).contains("样品寄送安排"));
    }
}
