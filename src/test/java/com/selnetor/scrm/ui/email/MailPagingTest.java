/*
 * Checks the mail list's paging with 22 mails delivered to one mailbox. The first load holds 20
 * mails, and the two sent first are missing from it. After the window is given a phone size and
 * the list is scrolled to its end, all 22 are present. The shown helper matches a subject exactly
 * against the adapter's data.
 */
package com.selnetor.scrm.ui.email;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.scrm.ui.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The mailbox's paging: the list shows the folder's newest 20 uids; scrolling to its end adds the older ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MailPagingTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void showsTwentyNewestAndLoadsTheRestAtTheEnd() {
        MailTests.zhangWeiMailsLina("page", () -> {
            // %02d gives subjects from 第01封 to 第22封 in the order they are sent, so 第01封 is the
            // oldest.
            for (int i = 1; i <= 22; i++) {
                MailTests.send("lina.page@163.com", String.format("第%02d封", i), "<p>" + i + "</p>", "");
            }
        });

        HomeActivity home = MailTests.openMailTab();
        RecyclerView list = home.findViewById(R.id.rv_email_list);
        EmailAdapter adapter = (EmailAdapter) list.getAdapter();
        AppTest.waitFor(() -> adapter.getData().size() == 20);
        // Of the 22 mails only the newest 20 are loaded, so 第01封 and 第02封 are absent and 第03封 is
        // the oldest one listed.
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(shown(adapter, "第01封"), shown(adapter, "第02封"), shown(adapter, "第03封")));

        // a phone-sized window: the 20 rows overflow it, and the list scrolls to its end
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1200);
        // A 100000 px scroll goes far past 20 rows, so the list reaches its end and loads the
        // older mails.
        list.scrollBy(0, 100000);
        // With 22 rows loaded, the two oldest mails are now present as well.
        AppTest.waitFor(() -> adapter.getData().size() == 22);
        assertEquals(Arrays.asList(true, true), Arrays.asList(shown(adapter, "第01封"), shown(adapter, "第02封")));
    }

    private static boolean shown(EmailAdapter adapter, String subject) {
        return adapter.getData().stream().anyMatch(e -> subject.equals(e.getSubject()));
    }
}
