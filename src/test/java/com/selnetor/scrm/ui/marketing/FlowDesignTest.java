package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.row;
import static com.selnetor.scrm.ui.marketing.MarketingTestSupport.storeMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.flowchart.addflowchart.AddNewFlowChartActivity;
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity;
import com.selnetor.scrm.ui.marketing.flowchart.flow.FlowChartActivity;
import com.selnetor.scrm.ui.marketing.flowchart.flow.item.FlowChartTop;
import com.selnetor.scrm.ui.marketing.mail.select.SelectMailActivity;
import com.selnetor.stubs.server.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 47: designing a standard flow: name it, set its trigger (a contact's mail address is a value),
 * add a marketing mail after the wait, and save; the server keeps the nodes the app sent as Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowDesignTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void designsAndSavesAFlow() {
        String mailId = Store.str(storeMail("欢迎邮件", "欢迎加入", "1"), "marketing_mail_id");
        AppTest.logIn();
        AddNewFlowChartActivity add = Robolectric.buildActivity(AddNewFlowChartActivity.class).setup().get();
        add.findViewById(R.id.tv_apply_confirm).performClick();

        ConditionActivity des = AppTest.next(ConditionActivity.class);
        ((EditText) des.findViewById(R.id.et_input_name)).setText("新客欢迎流程");
        des.findViewById(R.id.tv_save).performClick();

        FlowChartActivity chart = AppTest.next(FlowChartActivity.class);
        ViewGroup canvas = chart.findViewById(R.id.view_linear);
        AppTest.waitFor(() -> canvas.getChildCount() > 0);
        // the trigger node opens the trigger lists: contact attributes, then the mail address
        ((FlowChartTop) canvas.getChildAt(0)).getChildAt(0).performClick();
        pick(AppTest.next(ConditionActivity.class), "联系人属性");
        pick(AppTest.next(ConditionActivity.class), "邮箱");
        ConditionActivity attribute = AppTest.next(ConditionActivity.class);
        attribute.findViewById(R.id.rb_attr_is).performClick();
        ((EditText) attribute.findViewById(R.id.et_attr_is)).setText("a@b.example");
        attribute.findViewById(R.id.tv_apply_confirm).performClick();
        AppTest.next(ConditionActivity.class).findViewById(R.id.tv_apply_save).performClick();
        AppTest.idle();

        // the add button below the wait offers a mail, picked from the marketing mails
        canvas.findViewById(R.id.image_add_flow).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.stv_new_mail).performClick();
        SelectMailActivity select = AppTest.next(SelectMailActivity.class);
        RecyclerView mails = select.findViewById(R.id.rvResult);
        AppTest.waitFor(() -> row(mails, R.id.tvSubject, "欢迎加入") != null);
        row(mails, R.id.tvSubject, "欢迎加入").performClick();
        select.findViewById(R.id.tvConfirm).performClick();
        AppTest.idle();

        shadowOf(chart).clickMenuItem(R.id.menu_save_flow);
        Store store = AppTest.server().store();
        AppTest.waitFor(() -> store.find("marketing_mail_flow", "title", "新客欢迎流程") != null);
        JsonObject flow = store.find("marketing_mail_flow", "title", "新客欢迎流程");
        assertEquals("1", Store.str(flow, "type"));
        JsonArray options = flow.getAsJsonArray("options");
        JsonObject trigger = null, mail = null;
        for (int i = 0; i < options.size(); i++) {
            JsonObject o = options.get(i).getAsJsonObject();
            if ("1".equals(Store.str(o, "type"))) trigger = o;
            if ("4".equals(Store.str(o, "type"))) mail = o;
        }
        assertNotNull(trigger);
        JsonObject rule = trigger.getAsJsonArray("terms").get(0).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("rules").get(0).getAsJsonObject();
        assertEquals("eq", Store.str(rule, "key"));
        assertEquals("a@b.example", rule.getAsJsonArray("value").get(0).getAsString());
        assertEquals(mailId, Store.str(mail.getAsJsonArray("terms").get(0).getAsJsonArray().get(0).getAsJsonObject(),
                "marketing_mail_id"));
        assertEquals("0", Store.str(flow, "status"));
    }

    /** Taps the condition list's row of that name. */
    private static void pick(ConditionActivity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> row(list, R.id.tv_attribute_date, name) != null);
        row(list, R.id.tv_attribute_date, name).performClick();
    }
}
