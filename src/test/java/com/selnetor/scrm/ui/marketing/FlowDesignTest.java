/*
 * Drives the flow designer end to end against the stub server. Each test seeds mails or a flow in
 * the server's store, signs in, walks the screens by tapping views, and reads back what the save
 * wrote. A flow is kept in the store as a JSON object whose options array holds nodes. The nodes
 * are linked by self_id and parent_id, and each has a type code and a terms array of term arrays.
 * Tests that edit an existing flow reach its chart through editFlow, and find steps on the chart
 * canvas by position or through mailStep. pick selects rows on the condition lists.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.row;
import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.storeFlow;
import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.storeMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.flowchart.addflowchart.AddNewFlowChartActivity;
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity;
import com.selnetor.scrm.ui.marketing.flowchart.flow.FlowChartActivity;
import com.selnetor.scrm.ui.marketing.flowchart.flow.item.FlowChartTop;
import com.selnetor.scrm.ui.marketing.flowchart.list.FlowChartListActivity;
import com.selnetor.scrm.ui.marketing.mail.select.SelectMailActivity;
import com.selnetor.stubs.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Designing a standard flow: name it, set its trigger (a contact's mail address is a value),
 * add a marketing mail after the wait, and save; the server keeps the nodes the app sent as Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowDesignTest {
    /**
     * The stub server is started once for the whole class, so each test seeds rows under its own
     * titles and finds them again by those titles.
     */
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void designsAndSavesAFlow() {
        // The third argument "1" is the status that MarketingMailListTest shows in the published
        // list. The mail's id is kept so it can be compared with the id the saved mail node
        // carries.
        String mailId = Store.str(storeMail("欢迎邮件", "欢迎加入", "1"), "marketing_mail_id");
        AppTest.logIn();
        // setup() runs the add screen through its lifecycle so its views exist. Its confirm button
        // opens the naming page, which AppTest.next then yields.
        AddNewFlowChartActivity add = Robolectric.buildActivity(AddNewFlowChartActivity.class).setup().get();
        add.findViewById(R.id.tv_apply_confirm).performClick();

        ConditionActivity des = AppTest.next(ConditionActivity.class);
        ((EditText) des.findViewById(R.id.et_input_name)).setText("新客欢迎流程");
        // Saving the name opens the chart for the new flow.
        des.findViewById(R.id.tv_save).performClick();

        FlowChartActivity chart = AppTest.next(FlowChartActivity.class);
        ViewGroup canvas = chart.findViewById(R.id.view_linear);
        // The canvas fills only after the chart loads, so the test waits for its first child, the
        // trigger node, before touching it.
        AppTest.waitFor(() -> canvas.getChildCount() > 0);
        // the trigger node opens the trigger lists: contact attributes, then the mail address
        ((FlowChartTop) canvas.getChildAt(0)).getChildAt(0).performClick();
        // Two list levels are walked in order: the attribute category first, then the mail
        // attribute inside it. Each pick opens a further ConditionActivity.
        pick(AppTest.next(ConditionActivity.class), "联系人属性");
        pick(AppTest.next(ConditionActivity.class), "邮箱");
        ConditionActivity attribute = AppTest.next(ConditionActivity.class);
        // The "is" option is the one whose saved rule is checked below for the eq key.
        attribute.findViewById(R.id.rb_attr_is).performClick();
        ((EditText) attribute.findViewById(R.id.et_attr_is)).setText("a@b.example");
        // Confirming the attribute leads to a page whose apply-save commits the trigger term. idle
        // lets the chart redraw before the add button is searched for on the canvas.
        attribute.findViewById(R.id.tv_apply_confirm).performClick();
        AppTest.next(ConditionActivity.class).findViewById(R.id.tv_apply_save).performClick();
        AppTest.idle();

        // the add button below the wait offers a mail, picked from the marketing mails
        canvas.findViewById(R.id.image_add_flow).performClick();
        // The add button opens a popup window. The shadow of the application exposes the latest
        // popup, so its new-mail entry can be tapped.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.stv_new_mail).performClick();
        SelectMailActivity select = AppTest.next(SelectMailActivity.class);
        RecyclerView mails = select.findViewById(R.id.rvResult);
        // The picker fills its list from the server, so the row with the seeded subject is awaited
        // before it is tapped.
        AppTest.waitFor(() -> row(mails, R.id.tvSubject, "欢迎加入") != null);
        row(mails, R.id.tvSubject, "欢迎加入").performClick();
        select.findViewById(R.id.tvConfirm).performClick();
        AppTest.idle();

        // Saving from the chart's menu sends the flow, and the store is polled by title until the
        // new flow row appears.
        shadowOf(chart).clickMenuItem(R.id.menu_save_flow);
        Store store = AppTest.server().store();
        AppTest.waitFor(() -> store.find("marketing_mail_flow", "title", "新客欢迎流程") != null);
        JsonObject flow = store.find("marketing_mail_flow", "title", "新客欢迎流程");
        // A flow made from the add screen must be saved with type "1".
        assertEquals("1", Store.str(flow, "type"));
        JsonArray options = flow.getAsJsonArray("options");
        JsonObject trigger = null, mail = null;
        // Nodes are scanned rather than indexed, so the check holds whatever order they arrive in.
        // Type "1" is the trigger node and type "4" the mail node, and a later node of the same
        // type replaces an earlier match.
        for (int i = 0; i < options.size(); i++) {
            JsonObject o = options.get(i).getAsJsonObject();
            if ("1".equals(Store.str(o, "type"))) trigger = o;
            if ("4".equals(Store.str(o, "type"))) mail = o;
        }
        assertNotNull(trigger);
        // terms is a list of OR groups, each a list of AND terms. The first term of the first
        // group has a rules list whose first rule holds the key and, as an array, the typed value.
        JsonObject rule = trigger.getAsJsonArray("terms").get(0).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("rules").get(0).getAsJsonObject();
        assertEquals("eq", Store.str(rule, "key"));
        assertEquals("a@b.example", rule.getAsJsonArray("value").get(0).getAsString());
        // The mail node's first term must carry the seeded mail's id, which ties the picker's
        // choice to the saved node.
        assertEquals(mailId, Store.str(mail.getAsJsonArray("terms").get(0).getAsJsonArray().get(0).getAsJsonObject(),
                "marketing_mail_id"));
        // A freshly saved flow is expected to have status "0".
        assertEquals("0", Store.str(flow, "status"));
    }

    @Test
    public void changesTheMailOfOneOfTwoMailSteps() {
        // Three published mails. The flow starts with welcome on the yes side and again on the no
        // side, and offer replaces welcome during the edit.
        String welcome = Store.str(storeMail("欢迎邮件", "欢迎加入", "1"), "marketing_mail_id");
        String again = Store.str(storeMail("回访邮件", "再次问候", "1"), "marketing_mail_id");
        String offer = Store.str(storeMail("促销邮件", "限时优惠", "1"), "marketing_mail_id");
        // a split after the wait: its yes side sends the welcome mail, its no side the other one
        JsonObject flow = storeFlow("分支邮件流程", "0", "1", Long.parseLong(welcome));
        // The stored flow's options are changed in place: the third node is removed and five nodes
        // appended. The new nodes are split 3 under node 2, waits 4 and 5 for the yes (logic 1)
        // and no (logic 0) sides, and mails 6 and 7 under those waits. The later waits read this
        // same object and expect the save to update it.
        JsonArray options = flow.getAsJsonArray("options");
        options.remove(2);
        // The mail ids are spliced into the JSON as bare numbers, so marketing_mail_id is stored
        // as a number.
        for (String node : new String[]{
                "{\"self_id\":3,\"parent_id\":2,\"type\":3,\"logic\":1,\"terms\":[[{\"type\":1,\"describe\":\"打开了邮件\"}]]}",
                "{\"self_id\":4,\"parent_id\":3,\"type\":2,\"logic\":1,\"terms\":[[{\"type\":1,\"value\":\"0\"}]]}",
                "{\"self_id\":5,\"parent_id\":3,\"type\":2,\"logic\":0,\"terms\":[[{\"type\":1,\"value\":\"0\"}]]}",
                "{\"self_id\":6,\"parent_id\":4,\"type\":4,\"logic\":1,\"terms\":[[{\"marketing_mail_id\":" + welcome + ",\"describe\":\"欢迎加入\"}]]}",
                "{\"self_id\":7,\"parent_id\":5,\"type\":4,\"logic\":1,\"terms\":[[{\"marketing_mail_id\":" + again + ",\"describe\":\"再次问候\"}]]}"})
            options.add(new JsonParser().parse(node));

        // the yes side's mail step picks another mail; the no side keeps its own
        FlowChartActivity chart = editFlow("分支邮件流程");
        // The welcome step is found by its shown subject rather than its position, and its edit
        // icon opens the mail picker for that step only.
        ViewGroup canvas = chart.findViewById(R.id.view_linear);
        AppTest.waitFor(() -> mailStep(canvas, "欢迎加入") != null);
        mailStep(canvas, "欢迎加入").findViewById(R.id.image_flow_write).performClick();
        SelectMailActivity select = AppTest.next(SelectMailActivity.class);
        RecyclerView mails = select.findViewById(R.id.rvResult);
        AppTest.waitFor(() -> row(mails, R.id.tvSubject, "限时优惠") != null);
        // Picking offer and confirming replaces the mail of the tapped step; idle lets the chart
        // redraw before saving.
        row(mails, R.id.tvSubject, "限时优惠").performClick();
        select.findViewById(R.id.tvConfirm).performClick();
        AppTest.idle();
        shadowOf(chart).clickMenuItem(R.id.menu_save_flow);
        // The save is detected when update_time no longer holds the seeded value. The flow object
        // is then read as the server stored it.
        AppTest.waitFor(() -> !"1700000000".equals(Store.str(flow, "update_time")));
        // Ids are taken from every type "4" node. Both lists are sorted, so node order is ignored,
        // but the check still needs exactly offer and again, with welcome gone.
        List<String> sent = new ArrayList<>();
        for (JsonElement o : flow.getAsJsonArray("options"))
            if ("4".equals(Store.str(o.getAsJsonObject(), "type")))
                sent.add(Store.str(o.getAsJsonObject().getAsJsonArray("terms").get(0).getAsJsonArray().get(0)
                        .getAsJsonObject(), "marketing_mail_id"));
        Collections.sort(sent);
        List<String> expected = new ArrayList<>(Arrays.asList(offer, again));
        Collections.sort(expected);
        assertEquals(expected, sent);
    }

    /** Signs in, taps the flow list's edit on that flow and saves its conditions page unchanged; returns its chart. */
    private static FlowChartActivity editFlow(String title) {
        // Signs in first because the list screen loads the flows from the server.
        AppTest.logIn();
        FlowChartListActivity list = Robolectric.buildActivity(FlowChartListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The row whose title matches is awaited before its edit control is tapped.
        AppTest.waitFor(() -> row(rv, title) != null);
        row(rv, title).findViewById(R.id.llEdit).performClick();
        // The conditions page is saved without changes; that tap is what leads on to the chart.
        AppTest.next(ConditionActivity.class).findViewById(R.id.tv_save).performClick();
        return AppTest.next(FlowChartActivity.class);
    }

    /** The canvas's mail step that shows this subject, or null. */
    private static View mailStep(ViewGroup canvas, String subject) {
        // Only direct children of the canvas that are FlowChartTop count. contentEquals compares
        // the subject with the shown CharSequence, whatever its kind.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            View step = canvas.getChildAt(i);
            TextView content = step.findViewById(R.id.text_flow_chart_content);
            if (step instanceof FlowChartTop && content != null && subject.contentEquals(content.getText())) return step;
        }
        // Null when no step shows the subject, which lets the method serve as a waitFor condition.
        return null;
    }

    @Test
    public void keepsAWaitsDelayWhenItIsSavedAgain() {
        JsonObject flow = storeFlow("延时提醒流程", "0", "1", 5);
        // the wait delays the mail by one day
        JsonObject wait = flow.getAsJsonArray("options").get(1).getAsJsonObject().getAsJsonArray("terms").get(0)
                .getAsJsonArray().get(0).getAsJsonObject();
        // The second node's first term becomes a delay: type 2 with the value "86400", the seconds
        // in the one day the comment above names.
        wait.addProperty("type", 2);
        wait.addProperty("value", "86400");

        // the wait's page opens on the stored delay and is saved unchanged, then the flow
        FlowChartActivity chart = editFlow("延时提醒流程");
        ViewGroup canvas = chart.findViewById(R.id.view_linear);
        // At least two children must exist before child 1, the wait, is tapped.
        AppTest.waitFor(() -> canvas.getChildCount() > 1);
        ((FlowChartTop) canvas.getChildAt(1)).getChildAt(0).performClick();
        ConditionActivity timer = AppTest.next(ConditionActivity.class);
        // idle lets the wait page show the stored delay before its save is tapped, so the
        // unchanged save writes what the page loaded.
        AppTest.idle();
        timer.findViewById(R.id.tv_save).performClick();
        AppTest.idle();
        shadowOf(chart).clickMenuItem(R.id.menu_save_flow);
        // As in the two-mail test, the saved flow is read once update_time changes.
        AppTest.waitFor(() -> !"1700000000".equals(Store.str(flow, "update_time")));
        JsonArray options = flow.getAsJsonArray("options");
        JsonObject saved = null;
        // The scan keeps the last node of type "2", the wait, and its first term must still hold
        // 86400.
        for (int i = 0; i < options.size(); i++) {
            JsonObject o = options.get(i).getAsJsonObject();
            if ("2".equals(Store.str(o, "type"))) saved = o;
        }
        assertNotNull(saved);
        assertEquals("86400", Store.str(saved.getAsJsonArray("terms").get(0).getAsJsonArray().get(0).getAsJsonObject(),
                "value"));
    }

    @Test
    public void changesTheAttributeOfOneOfTwoDateSteps() {
        // Type "3" is written onto the stored flow before the app reads it.
        JsonObject flow = storeFlow("双日期流程", "0", "1", 5);
        flow.addProperty("type", "3");
        // both date steps go by the contact's creation time
        String step = "{\"self_id\":%d,\"parent_id\":%d,\"type\":6,\"logic\":1,\"terms\":[[{\"type\":1,"
                + "\"value\":\"创建时间\",\"describe\":\"创建时间\"}]]}";
        // set(1, ...) replaces node 2 (parent 1) with a date step of type 6, and add appends a
        // second date step as node 4 under node 3. Both name the creation time.
        JsonArray options = flow.getAsJsonArray("options");
        options.set(1, new JsonParser().parse(String.format(step, 2, 1)));
        options.add(new JsonParser().parse(String.format(step, 4, 3)));

        // the first date step goes by the birthday instead; the second keeps the creation time
        FlowChartActivity chart = editFlow("双日期流程");
        ViewGroup canvas = chart.findViewById(R.id.view_linear);
        AppTest.waitFor(() -> canvas.getChildCount() > 1);
        // Child 1 of the canvas is the first date step, and its edit icon opens the attribute
        // list.
        canvas.getChildAt(1).findViewById(R.id.image_flow_write).performClick();
        ConditionActivity attributes = AppTest.next(ConditionActivity.class);
        pick(attributes, "生日");
        // Saving the birthday pick returns to the chart; idle lets the canvas redraw before its
        // labels are read.
        attributes.findViewById(R.id.tv_save).performClick();
        AppTest.idle();
        List<String> shown = new ArrayList<>();
        // Only steps whose expanded text view exists and is visible are read, which gives one
        // label per date step.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            TextView expand = canvas.getChildAt(i).findViewById(R.id.text_flow_chart_conten_expandt);
            if (expand != null && expand.getVisibility() == View.VISIBLE) shown.add(expand.getText().toString());
        }
        // Sorted so drawing order does not matter: one step must now show the birthday and the
        // other still the creation time.
        Collections.sort(shown);
        assertEquals(Arrays.asList("创建时间", "生日"), shown);
    }

    /** Taps the condition list's row of that name. */
    private static void pick(ConditionActivity screen, String name) {
        // The list fills after the screen opens, so the row whose tv_attribute_date text matches
        // is awaited before the tap.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> row(list, R.id.tv_attribute_date, name) != null);
        row(list, R.id.tv_attribute_date, name).performClick();
    }
}
