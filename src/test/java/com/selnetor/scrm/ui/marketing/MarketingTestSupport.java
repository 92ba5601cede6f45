/*
 * Builds marketing rows in the test server's store and finds a laid-out list row by the text of
 * one of its views. storeFlow and storeMail fill every field with fixed values apart from their
 * arguments, then return what the store's insert gives back. storeFlow takes a mail id, so a test
 * stores the mail first and hands its id to the flow. row lays the list out before it scans,
 * because a RecyclerView has child views only after layout.
 */
package com.selnetor.scrm.ui.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;

/** Rows of the marketing tests: stored flows and mails, and list rows found by their title. */
final class MarketingTestSupport {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MarketingTestSupport() {
    }

    /** A flow whose nodes are a trigger (mail address is the given one), an immediate wait and a mail. */
    static JsonObject storeFlow(String title, String status, String memberId, long mailId) {
        JsonObject f = new JsonObject();
        f.addProperty("company_id", "1");
        f.addProperty("member_id", memberId);
        f.addProperty("update_member_id", memberId);
        f.addProperty("title", title);
        f.addProperty("intro", "");
        f.addProperty("type", "1");
        f.addProperty("status", status);
        f.addProperty("is_default", "0");
        f.addProperty("create_time", "1700000000");
        f.addProperty("update_time", "1700000000");
        // The three nodes chain through parent_id (1 is the root with parent 0, 2 hangs under 1, 3
        // under 2). mailId is concatenated unquoted, so it lands in node 3 as a JSON number, not a
        // string.
        f.add("options", new JsonParser().parse("["
                + "{\"self_id\":1,\"parent_id\":0,\"type\":1,\"logic\":1,\"terms\":[[{\"first\":\"contacts\",\"type\":1,"
                + "\"describe\":\"邮箱是a@b.example\",\"rules\":[{\"key\":\"eq\",\"value\":[\"a@b.example\"]}]}]]},"
                + "{\"self_id\":2,\"parent_id\":1,\"type\":2,\"logic\":1,\"terms\":[[{\"type\":1,\"value\":\"0\"}]]},"
                + "{\"self_id\":3,\"parent_id\":2,\"type\":4,\"logic\":1,\"terms\":[[{\"marketing_mail_id\":" + mailId
                + ",\"describe\":\"春季新品\"}]]}]"));
        // ReportsTest reads marketing_mail_id from the object insert returns, a key these helpers
        // never set themselves.
        return AppTest.server().store().insert("marketing_mail_flow", f);
    }

    /**
     * A mail row of company 1, created and updated by member 1, with send_member_id 2; only the
     * title, subject and status vary.
     */
    static JsonObject storeMail(String title, String subject, String status) {
        JsonObject m = new JsonObject();
        m.addProperty("company_id", "1");
        m.addProperty("member_id", "1");
        m.addProperty("update_member_id", "1");
        m.addProperty("send_member_id", "2");
        m.addProperty("template_id", "1");
        m.addProperty("title", title);
        m.addProperty("subject", subject);
        m.addProperty("content", "<p>你好</p><a href=\"https://www.xinghe-trade.example/sale\">活动</a>");
        m.addProperty("status", status);
        m.addProperty("is_default", "0");
        // keyword is stored as a JSON array of strings, not as a plain string.
        m.add("keyword", new JsonParser().parse("[\"促销\"]"));
        m.addProperty("create_time", "1700000000");
        m.addProperty("update_time", "1700000000");
        return AppTest.server().store().insert("marketing_mail", m);
    }

    /** The list's row whose tvTitle (or given text view) shows the text, laid out; null when none. */
    static View row(RecyclerView list, int textId, String text) {
        // Width is exactly 1080 and height at most 20000, so the list binds the rows that fit in
        // that height. Rows below it are never children and so can't be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without this id gives null and is skipped rather than failing.
            TextView t = list.getChildAt(i).findViewById(textId);
            // contentEquals compares the shown characters only, and the first matching child wins.
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Same search keyed on R.id.tvTitle.
     */
    static View row(RecyclerView list, String title) {
        return row(list, R.id.tvTitle, title);
    }
}
