/*
 * Robolectric tests that open the single-choice list and the web time chooser from a bare host
 * activity, then read what they post on the default EventBus. Both subscriber methods add to one
 * shared answers list, so each test reads index 0 as the first answer. The server starts once for
 * the class; setUp then logs in, registers this instance and builds the host, in that order. The
 * click helper waits for a row's view holder, clicks a child view inside it and idles so that work
 * the click queued runs before the asserts.
 */
package com.selnetor.scrm.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseTimeEntity;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The simple choosers: the single-choice list answers the form item that opened it, and
 * the H5 page's time chooser answers with the range picked, refusing a custom range without dates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SimpleChoosersTest {
    /**
     * Filled by both subscribers in the order events arrive; JUnit makes a new instance for each
     * test method, so every test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity caller;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void setUp() {
        AppTest.logIn();
        // Registration has to come before a screen is opened, because EventBus only delivers a
        // plain post to subscribers registered when it is posted.
        EventBus.getDefault().register(this);
        // The host exists so that start calls have a context whose next started intent can be read
        // back through its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Subscribe
    public void onChoice(FlowItemMessage<?> message) {
        answers.add(message);
    }

    @Subscribe
    public void onTime(ChooseTimeEntity.DatasBean range) {
        answers.add(range);
    }

    @Test
    public void singleChoiceListAnswersTheFieldThatAsked() {
        // Three options with values 1 to 3; the row at position 1 is the one with value 2, whose
        // option text the test expects as the pick.
        List<WidgetsData.DataListBean> industries = new Gson().fromJson(
                "[{\"option\":\"外贸\",\"value\":1},{\"option\":\"制造\",\"value\":2},{\"option\":\"零售\",\"value\":3}]",
                new com.google.gson.reflect.TypeToken<List<WidgetsData.DataListBean>>() {}.getType());
        // The id given here must come back on the answer, which is how the assert below ties the
        // answer to the field that opened the list.
        ChoiceListActivity.start(caller, true, false, "employee_number", "人员规模", industries, true);
        ChoiceListActivity list = AppTest.start(shadowOf(caller).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.rv_main);
        // Position 2 is the last of the three rows, so once it has a view holder every row can be
        // clicked.
        AppTest.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);

        click(rows, 1, R.id.rl_cell);

        // The cast holds because onChoice is the only subscriber that adds a FlowItemMessage, and
        // the list posts before the time subscriber could add anything.
        FlowItemMessage<?> message = (FlowItemMessage<?>) answers.get(0);
        assertEquals("employee_number", message.getItemInfo().getId());
        assertEquals("制造", ((WidgetsData.DataListBean) message.getDatas().get(0)).getOption());
        assertTrue(list.isFinishing());
    }

    @Test
    public void timeChooserAnswersTheRangeAndChecksACustomOne() {
        // Three ranges with value 1 preselected; position 2 is the custom range, and this data
        // gives it no start or end date.
        ChooseTimeEntity entity = new Gson().fromJson("{\"datas\":[{\"title\":\"本周\",\"value\":1},"
                + "{\"title\":\"本月\",\"value\":2},{\"title\":\"自定义\",\"value\":-1}],\"select\":{\"value\":1}}", ChooseTimeEntity.class);
        WebChooseTimeActivity.start(caller, entity);
        WebChooseTimeActivity chooser = AppTest.start(shadowOf(caller).getNextStartedActivity());
        RecyclerView rows = chooser.findViewById(R.id.rv_time);
        AppTest.waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);

        // Completing with the custom row selected must post nothing and show the start-time toast
        // instead, leaving the chooser open for a second pick.
        click(rows, 2, R.id.ll_time_item);
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.item_complete));
        assertTrue(answers.isEmpty());
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        // Picking position 1 and completing again then posts that range, and it is the first and
        // only answer.
        click(rows, 1, R.id.ll_time_item);
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.item_complete));
        assertEquals("本月", ((ChooseTimeEntity.DatasBean) answers.get(0)).getTitle());
        assertTrue(chooser.isFinishing());
    }

    /**
     * Shared by both tests; the wait guards against a row that is not yet bound, and idling
     * afterwards lets anything the click posted run before answers is read.
     */
    private static void click(RecyclerView rows, int position, int id) {
        AppTest.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        AppTest.idle();
    }
}
