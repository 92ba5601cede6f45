/*
 * Robolectric tests of the online-service hours and agent screens, each checked against rows in
 * the test server's store. The first saves hours and then adds an agent through the member
 * chooser. It rebuilds the agent list to see the new agent read back from the server. The second
 * shows the commit button following the day checkboxes. The third deletes stored agents in batch
 * mode until both the store and the list are empty.
 */
package com.selnetor.scrm.ui.marketing;

import static com.selnetor.scrm.ui.marketing.WebTestSupport.column;
import static com.selnetor.scrm.ui.marketing.WebTestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnetor.scrm.R;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.marketing.serverdispatch.ServerDispatchHomeActivity;
import com.selnetor.scrm.ui.marketing.serverdispatch.createserver.CreateServerActivity;
import com.selnetor.scrm.ui.marketing.serverdispatch.dispatch.DispatchServerActivity;
import com.selnetor.scrm.ui.marketing.serverdispatch.timesetting.ServerTimeSettingActivity;
import com.selnetor.stubs.server.Store;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The online-service agents and hours. The company's hours open Monday to Friday until it
 * saves its own (Saturday switched on here); a colleague picked in the member chooser becomes an agent
 * for the days ticked, and is then listed with those days (and is an agent for the IM sign-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDispatchTest {
    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void setHoursAndAddAnAgent() {
        AppTest.logIn();
        ServerDispatchHomeActivity home = Robolectric.buildActivity(ServerDispatchHomeActivity.class).setup().get();

        // The hours screen opens from the dispatch home's time-setting item.
        home.findViewById(R.id.stv_server_time_setting).performClick();
        ServerTimeSettingActivity hours = AppTest.next(ServerTimeSettingActivity.class);
        RecyclerView days = hours.findViewById(R.id.rv_work_time_list);
        // Seven rows, one per weekday; the count is awaited because the adapter is filled from the
        // server's reply.
        AppTest.waitFor(() -> days.getAdapter().getItemCount() == 7);
        // Before any save, the first two days both start at the default hour.
        assertEquals(Arrays.asList("9:00", "9:00"), column(days, R.id.tv_service_start).subList(0, 2));
        // Rows run from Monday at index 0, so index 5 is Saturday; this needs all seven rows laid
        // out as children.
        Switch saturday = days.getChildAt(5).findViewById(R.id.switch_status);
        assertTrue(!saturday.isChecked());
        saturday.performClick();
        hours.findViewById(R.id.btn_save).performClick();
        // The service_time row appears only once the save reaches the store, so its presence marks
        // the save as done.
        AppTest.waitFor(() -> AppTest.server().store().row("service_time", "1") != null);
        // Index 5 in the saved list is the same Saturday as row 5 on screen.
        JsonObject saved = AppTest.server().store().row("service_time", "1").getAsJsonArray("list").get(5).getAsJsonObject();
        assertEquals("1", Store.str(saved, "status"));

        home.findViewById(R.id.stv_server_dispatch).performClick();
        DispatchServerActivity agents = AppTest.next(DispatchServerActivity.class);
        // The add menu item opens the create screen as the next activity.
        agents.onOptionsItemSelected(new RoboMenuItem(R.id.item_add));
        CreateServerActivity create = AppTest.next(CreateServerActivity.class);
        RecyclerView times = create.findViewById(R.id.rv_server_time_list);
        AppTest.waitFor(() -> times.getAdapter().getItemCount() == 7);
        column(times, R.id.tv_server_times);
        // Ticks only the first day, so exactly one day is sent.
        times.getChildAt(0).findViewById(R.id.cb_check_time).performClick();
        create.findViewById(R.id.stv_server).performClick();
        pick("李娜");
        // Commit is enabled once at least one day is ticked and a colleague is chosen.
        assertTrue(create.findViewById(R.id.btn_commit).isEnabled());
        create.findViewById(R.id.btn_commit).performClick();
        // The test waits on the store because the commit is sent asynchronously.
        AppTest.waitFor(() -> AppTest.server().store().row("service_distribute", "2") != null);
        // Ticking row 0 is saved as work_day ["1"], a JSON array of day strings, so Monday maps to
        // "1".
        assertEquals("[\"1\"]", AppTest.server().store().row("service_distribute", "2").get("work_day").toString());
        // Becoming an agent sets the member's is_service to "1", the same flag OnlineServiceTest
        // sets before the IM sign-in.
        assertEquals("1", Store.str(AppTest.server().store().row("member", "2"), "is_service"));

        // A new activity reloads the list from the server rather than reusing the earlier screen's
        // state.
        DispatchServerActivity again = Robolectric.buildActivity(DispatchServerActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_server_list);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0 && column(list, R.id.tv_server_name).contains("李娜"));
    }

    /** Unchecking every day after the colleague is chosen leaves nothing to commit. */
    @Test
    public void uncheckingEveryDayDisablesCommit() {
        AppTest.logIn();
        // Built directly, without passing through the agent list.
        CreateServerActivity create = Robolectric.buildActivity(CreateServerActivity.class).setup().get();
        RecyclerView times = create.findViewById(R.id.rv_server_time_list);
        AppTest.waitFor(() -> times.getAdapter().getItemCount() == 7);
        column(times, R.id.tv_server_times);
        times.getChildAt(0).findViewById(R.id.cb_check_time).performClick();
        create.findViewById(R.id.stv_server).performClick();
        pick("刘洋");
        assertTrue(create.findViewById(R.id.btn_commit).isEnabled());
        // Unticks the only ticked day while the chosen colleague stays selected.
        times.getChildAt(0).findViewById(R.id.cb_check_time).performClick();
        // With no day ticked, commit is off even though a colleague is still chosen.
        assertFalse(create.findViewById(R.id.btn_commit).isEnabled());
    }

    /** Deleting all the agents in batch mode empties the list. */
    @Test
    public void deletingTheLastAgentsEmptiesTheList() {
        // An agent row for member 3 in the same shape commit writes: company 1 and work_day ["1"].
        JsonObject agent = new JsonObject();
        agent.addProperty("member_id", "3");
        agent.addProperty("company_id", "1");
        JsonArray days = new JsonArray();
        days.add("1");
        agent.add("work_day", days);
        AppTest.server().store().insert("service_distribute", agent);
        AppTest.logIn();
        DispatchServerActivity agents = Robolectric.buildActivity(DispatchServerActivity.class).setup().get();
        RecyclerView list = agents.findViewById(R.id.rv_server_list);
        // The name shown comes from member 3's row in the store.
        AppTest.waitFor(() -> column(list, R.id.tv_server_name).contains("王强"));

        agents.onOptionsItemSelected(new RoboMenuItem(R.id.item_edit));
        // Clicking tv_cancel_check_all once here leaves all listed agents marked for deletion, as
        // the next two waits require.
        agents.findViewById(R.id.tv_cancel_check_all).performClick();
        agents.findViewById(R.id.btn_delete_servers).performClick();
        // The store empties first; the list only empties after the delete reply, so each is
        // awaited separately.
        AppTest.waitFor(() -> AppTest.server().store().rows("service_distribute").isEmpty());
        AppTest.waitFor(() -> column(list, R.id.tv_server_name).isEmpty());
    }
}
