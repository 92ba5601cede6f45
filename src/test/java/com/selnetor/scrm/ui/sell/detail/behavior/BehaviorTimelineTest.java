/*
 * Tests a contact's action timeline as BehaviorFragment shows it, hosted in a plain activity. Its
 * time filter (ll_third) and kind filter (ll_first) are chosen through popups. Before any test,
 * three actions for contact 9400 are seeded: an email a minute old, a call three days old and a
 * site visit twenty days old. The default range shows the first two, 30 days adds the visit, and
 * calls-only keeps just the call. A custom range left unconfirmed must not stop the kind filter. A
 * call record saved on TopicActivity for contact 9410, which has no seeded actions, must then
 * appear under calls. The 2000dp-tall screen gives the list room to lay out the seeded rows.
 */
package com.selnetor.scrm.ui.sell.detail.behavior;

import static com.selnetor.scrm.ui.bench.dynamic.ContactDynamicsTest.action;
import static com.selnetor.scrm.ui.bench.BenchViews.row;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.sell.detail.topic.TopicActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A contact's action timeline: the last 7 days of all kinds, then the last 30 days, then
 * calls only; a call record saved on the call-subject screen is one of its calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BehaviorTimelineTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
        // Times are Unix seconds, and a day is 86400 of them.
        long now = System.currentTimeMillis() / 1000, day = 86400;
        Store store = AppTest.server().store();
        // The three actions match on-screen text (报价单, 确认交期, 产品页) that the tests look for.
        store.insert("action", contact(action(9401, 1, 1, "发送邮件", now - 60,
                "{\"email_data\": {\"email_title\": \"报价单\", \"email_id\": \"12\", \"folder_type\": \"sent\", \"update_time\": " + now + "}}")));
        store.insert("action", contact(action(9402, 1, 2, "电话", now - 3 * day, "{\"data\": {\"title\": \"确认交期\", \"content\": \"\", \"url\": []}}")));
        store.insert("action", contact(action(9403, 1, 9, "访问官网", now - 20 * day,
                "{\"visit_data\": {\"title\": \"官网\", \"time_length\": 95, \"start_time\": " + (now - 20 * day) + ", \"end_time\": " + (now - 20 * day + 95)
                        + ", \"visit_details\": [{\"start_time\": " + (now - 20 * day) + ", \"url\": \"www.xinghe-trade.example/products\", \"time_length\": 95, \"content\": \"产品页\"}]}}")));
    }

    /**
     * Stamps the seeded contact's id onto the action and returns the same object, so it can wrap
     * action(...) inline.
     */
    static JsonObject contact(JsonObject action) {
        action.addProperty("contacts_id", 9400);
        return action;
    }

    @Test
    public void filtersByTimeAndKind() {
        AppTest.logIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BehaviorFragment.Companion.newInstance(9400L)).commitNow();
        AppTest.waitFor(() -> row(host, "报价单") != null && row(host, "确认交期") != null);
        // The visit, 20 days old, lies outside the default range.
        assertNull(row(host, "产品页"));

        host.findViewById(R.id.ll_third).performClick();
        // The 30-day option brings in the visit made 20 days ago.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_third_thirsty).performClick();
        AppTest.waitFor(() -> row(host, "产品页") != null);

        host.findViewById(R.id.ll_first).performClick();
        // Choosing calls only: the email and the visit drop out while the call stays.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_behavior_phone).performClick();
        AppTest.waitFor(() -> row(host, "确认交期") != null && row(host, "报价单") == null && row(host, "产品页") == null);
    }

    @Test
    public void anUnconfirmedCustomRangeLeavesTheKindFilterWorking() {
        AppTest.logIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BehaviorFragment.Companion.newInstance(9400L)).commitNow();
        AppTest.waitFor(() -> row(host, "报价单") != null && row(host, "确认交期") != null);

        // the custom option opens its day input; the popup is closed without pressing ok
        host.findViewById(R.id.ll_third).performClick();
        // The popup is kept so it can be dismissed after the custom option is tapped.
        PopupWindow time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        time.getContentView().findViewById(R.id.tv_third_define).performClick();
        time.dismiss();

        host.findViewById(R.id.ll_first).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_behavior_phone).performClick();
        // The calls-only filter still applies with the time range left as it was.
        AppTest.waitFor(() -> row(host, "确认交期") != null && row(host, "报价单") == null);
    }

    @Test
    public void aSavedCallRecordIsInTheTimeline() {
        AppTest.logIn();
        // Type 1 and contactId 9410 make the call record belong to that contact, with no media URL
        // and a blank time.
        TopicActivity topic = AppTest.start(new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("type", 1)
                .putExtra("contactId", 9410L).putExtra("mediaUrl", "").putExtra("time", "").putExtra("mobile", "13700001111")
                .putExtra("mobileType", "1").putExtra("status", "1"));
        ((EditText) topic.findViewById(R.id.et_note)).setText("报价回访");
        topic.findViewById(R.id.btn_submit).performClick();
        // Finishing marks the save as done before the timeline is opened.
        AppTest.waitFor(topic::isFinishing);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Contact 9410 has no seeded actions, so a row under calls can only be the record just
        // saved.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BehaviorFragment.Companion.newInstance(9410L)).commitNow();
        host.findViewById(R.id.ll_first).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_behavior_phone).performClick();
        AppTest.waitFor(() -> row(host, "报价回访") != null);
    }
}
