/*
 * Robolectric tests for MultiChooseActivity and the choose strategies that feed it. Before each
 * test the user logs in, the test waits for the synced country table, registers for
 * FlowItemMessage results and builds a bare host. open starts the picker with a strategy through
 * MultiChooseActivity.start and builds the activity from the intent the host recorded. rows waits
 * until the list is bound far enough, click taps a row's item view and idles, and the names and
 * ids helpers flatten MultiChoices for comparison. Strategy searches are also checked with no
 * screen at all, by taking the first emission of queryChoices.
 */
package com.selnetor.scrm.ui.other.choose.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.testing.AppTest;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contactposition.PositionChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contactposition.PositionChoosePresenter;
import com.selnetor.scrm.ui.other.choose.member.contactrole.RoleChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.contactrole.RoleChoosePresenter;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseMailSenderStrategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseCountryStategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseMemberStategy;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseServerStategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The multi-choice picker and the rules it rests on: single choice keeps the last pick,
 * multiple choice adds and removes, "jump" answers at once, a route without a strategy picks
 * colleagues, and what each strategy's search offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MultiChooseTest {
    /**
     * Every FlowItemMessage posted while this instance is registered lands here, so a size of 1
     * proves a single answer.
     */
    private final List<FlowItemMessage<?>> results = new ArrayList<>();
    private Activity caller;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void logIn() {
        AppTest.logIn();
        // the countries come with the sync, after its SyncSuccessEvent
        AppTest.waitFor(() -> !com.selnetor.scrm.db.CountryTb.getInstance().searchByName("美").isEmpty());
        // Registered before any picker opens, so the message posted on confirm or on a jump is
        // caught.
        EventBus.getDefault().register(this);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Subscribe
    public void onResult(FlowItemMessage<?> message) {
        results.add(message);
    }

    @Test
    public void chosenServerGoesBackToTheScreenThatAsked() {
        // true gives single choice, as the second test shows by keeping only the last pick.
        ChooseOption option = new ChooseOption(true);
        option.setHideSearchType(true);
        // As CreateServerActivity asks: the members already serving (王强, 3) are not offered.
        MultiChooseActivity picker = open("chooseServer",
                new FormChooseServerStategy(caller, option, new ArrayList<>(Arrays.asList(3L)), false));
        // With id 3 excluded, three rows remain; names reads the adapter in order, so the assert
        // also fixes the order the picker shows them in.
        RecyclerView list = rows(picker, 3);
        assertEquals(Arrays.asList("张伟", "李娜", "刘洋"), names(list));

        // Row 1 holds id 2, the id the result must carry.
        click(list, 1);
        // Confirm posts one message tagged with the id that open passed, then finishes the picker.
        picker.findViewById(R.id.btn_choose_sure).performClick();

        assertEquals(1, results.size());
        assertEquals("chooseServer", results.get(0).getItemInfo().getId());
        assertEquals(Long.valueOf(2L), ((MultiChoices) results.get(0).getDatas().get(0)).getId());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void singleChoiceKeepsTheLastPickAndMultipleChoiceAddsAndRemoves() {
        MultiChooseActivity single = open("single", new FormChooseMemberStategy(new ChooseOption(true)));
        RecyclerView list = rows(single, 4);
        // Single choice: tapping row 2 after row 0 replaces the pick, leaving only id 3, and a
        // second tap on the same row clears it instead of keeping it.
        click(list, 0);
        click(list, 2);
        assertEquals(Arrays.asList(3L), ids(single.getSelectData()));
        click(list, 2);
        assertTrue(single.getSelectData().isEmpty());

        MultiChooseActivity multiple = open("multiple", new FormChooseMemberStategy(new ChooseOption(false)));
        list = rows(multiple, 4);
        // Multiple choice: rows 0 and 1 are added, then a second tap on row 0 removes id 1,
        // leaving id 2 and a counter of one item.
        click(list, 0);
        click(list, 1);
        click(list, 0);
        assertEquals(Arrays.asList(2L), ids(multiple.getSelectData()));
        assertEquals("已选择 1 项", ((TextView) multiple.findViewById(R.id.tv_choose_selected)).getText().toString());
    }

    @Test
    public void jumpAnswersWithThePickAtOnce() {
        ChooseOption option = new ChooseOption(true);
        // With singleJump the first tap answers and finishes, so no confirm click follows.
        option.setSingleJump(true);
        MultiChooseActivity picker = open("country", new FormChooseCountryStategy(option));
        RecyclerView list = rows(picker, 5);
        click(list, 0);
        assertEquals(1, results.size());
        assertEquals("country", results.get(0).getItemInfo().getId());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void routeWithoutStrategyPicksColleagues() {
        // The net disk's share opens the picker by its route with only an id.
        ARouter.getInstance().build("/app/MultiChooseActivity").withString("from", "netdisk")
                .withString("id", "shareFolder").navigation(caller);
        // The route records its start on the host in the same way as an explicit start, so the
        // intent is read back and built by hand as open does.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MultiChooseActivity picker = Robolectric.buildActivity(MultiChooseActivity.class, intent).setup().get();
        // This intent carries no strategy, and the picker falls back to the colleague strategy.
        assertTrue(picker.getChooseStrategy() instanceof FormChooseMemberStategy);
        RecyclerView list = rows(picker, 4);
        // Row 3 is id 4, the id checked in the result.
        click(list, 3);
        picker.findViewById(R.id.btn_choose_sure).performClick();
        assertEquals("shareFolder", results.get(0).getItemInfo().getId());
        assertEquals(Long.valueOf(4L), ((MultiChoices) results.get(0).getDatas().get(0)).getId());
    }

    @Test
    public void positionAndRolePagesLeadToTheirMembers() {
        // No strategy of the app uses the position and role pages; one that does shows them under its tabs.
        MultiChooseActivity picker = open("byPosition", new FormChooseMemberStategy(new ChooseOption(false)) {
            @Override
            public List<ChooseFragment> getFragments() {
                // These pages replace the default ones; getSortKeys gives one tab title per page,
                // in the same order.
                return Arrays.asList(PositionChooseFragment.newInstance(null), RoleChooseFragment.newInstance(null));
            }

            @Override
            public String[] getSortKeys() {
                return new String[]{"职位", "角色"};
            }
        });
        TabLayout tabs = picker.findViewById(R.id.tab_choose);
        assertEquals("角色", String.valueOf(tabs.getTabAt(1).getText()));
        RecyclerView list = rows(picker, 4);
        // The first page lists positions rather than members, so only containment is checked and
        // not the whole list.
        assertTrue(names(list).containsAll(Arrays.asList("总经理", "销售经理", "销售代表", "市场专员")));
        // Tapping a position swaps the list for its members; the wait checks both that a member
        // appeared and that a position row is gone, because the swap does not happen within the
        // click.
        click(list, names(list).indexOf("销售经理"));
        AppTest.waitFor(() -> names(list).contains("李娜") && !names(list).contains("总经理"));
        click(list, names(list).indexOf("李娜"));
        picker.findViewById(R.id.btn_choose_sure).performClick();
        assertEquals(Long.valueOf(2L), ((MultiChoices) results.get(0).getDatas().get(0)).getId());
    }

    @Test
    public void positionPageLeavesOutTheExcludedMembers() {
        // A caller that already holds 李娜 (2) excludes her: her position offers no one.
        PositionChoosePresenter.Builder builder = new PositionChoosePresenter.Builder().setExcludeIds(new ArrayList<>(Arrays.asList(2L)));
        // onePage wraps this single page in a picker with one tab; the list starts as the four
        // positions.
        RecyclerView list = rows(onePage(PositionChooseFragment.newInstance(builder)), 4);
        click(list, names(list).indexOf("销售经理"));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // A size other than 4 shows that the member list has replaced the positions, and only then
        // is emptiness meaningful.
        AppTest.waitFor(() -> adapter.getData().size() != 4);
        assertTrue(adapter.getData().isEmpty());
    }

    @Test
    public void rolePageLeavesOutTheExcludedMembers() {
        // 李娜 (2) and 王强 (3) hold the role 销售; with 李娜 excluded only 王强 is offered.
        RoleChoosePresenter.Builder builder = new RoleChoosePresenter.Builder().setExcludeIds(new ArrayList<>(Arrays.asList(2L)));
        // The role page first shows two groups; one group is tapped and then one role inside it.
        RecyclerView list = rows(onePage(RoleChooseFragment.newInstance(builder)), 2);
        click(list, names(list).indexOf("业务角色"));
        AppTest.waitFor(() -> names(list).contains("销售"));
        click(list, names(list).indexOf("销售"));
        // Waiting for a role row to vanish makes sure the list now holds members before they are
        // compared.
        AppTest.waitFor(() -> !names(list).contains("市场"));
        assertEquals(Arrays.asList("王强"), names(list));
    }

    @Test
    public void strategiesSearchTheirOwnData() {
        // This search reads the country table, which is why each test waits for the synced
        // countries first.
        assertEquals(Arrays.asList("美国"), names(new FormChooseCountryStategy(new ChooseOption(true)).queryChoices("美").blockingFirst()));
        // Kept in a variable so that the excluded ids the server strategy writes back into it can
        // be read afterwards.
        ChooseOption server = new ChooseOption(false);
        // The server picker's search leaves out the members already serving.
        assertEquals(Arrays.asList(4L), ids(new FormChooseMemberStategy(new ChooseOption(false)).queryChoices("刘").blockingFirst()));
        // The same keyword finds nothing once id 4 is excluded.
        assertEquals(Arrays.asList(), ids(new FormChooseServerStategy(caller, server,
                new ArrayList<>(Arrays.asList(4L)), false).queryChoices("刘").blockingFirst()));
        // The strategy stores the excluded ids in the option as text, here "4" for the single id.
        assertEquals("4", server.getExceptId());
        // The marketing mail's senders come from the list the mail screen stored.
        SPUtils.getInstance().putString("mailSender", "[{\"member_id\":2,\"member_name\":\"李娜\",\"email\":\"lina@xinghe-trade.example\"},"
                + "{\"member_id\":1,\"member_name\":\"张伟\",\"email\":\"zhangwei@xinghe-trade.example\"}]");
        // Of the two stored senders only one matches this keyword.
        assertEquals(Arrays.asList("张伟"), names(new ChooseMailSenderStrategy(new ChooseOption(true)).queryChoices("zhang").blockingFirst()));
    }

    @Test
    public void mailSenderSearchBeforeAnySenderIsStoredFindsNone() {
        // With no stored sender list the search emits an empty list rather than an error, even for
        // an empty keyword.
        assertEquals(Arrays.asList(), names(new ChooseMailSenderStrategy(new ChooseOption(true)).queryChoices("").blockingFirst()));
    }

    /**
     * Passing the strategy to start puts it in the intent the host records; the activity is then
     * built from that intent and taken through setup.
     */
    private MultiChooseActivity open(String id, com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy strategy) {
        MultiChooseActivity.start(caller, id, strategy, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(MultiChooseActivity.class, intent).setup().get();
    }

    /**
     * A colleague strategy with a single caller-given page and one tab title, so page tests need
     * no tab switching.
     */
    private MultiChooseActivity onePage(ChooseFragment page) {
        return open("onePage", new FormChooseMemberStategy(new ChooseOption(false)) {
            @Override
            public List<ChooseFragment> getFragments() {
                return Arrays.asList(page);
            }

            @Override
            public String[] getSortKeys() {
                return new String[]{"成员"};
            }
        });
    }

    /**
     * The item count alone can be met before layout; also requiring a view holder at count - 1
     * means every row a test clicks is bound. The view is looked up again on return because the
     * lambda's local is not visible here.
     */
    private static RecyclerView rows(MultiChooseActivity picker, int count) {
        AppTest.waitFor(() -> {
            RecyclerView list = picker.findViewById(R.id.contacts_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= count
                    && list.findViewHolderForAdapterPosition(count - 1) != null;
        });
        return picker.findViewById(R.id.contacts_recyclerview);
    }

    /**
     * The wait covers rows that are bound late; idling afterwards lets the picker's response to
     * the click run before the caller asserts.
     */
    private static void click(RecyclerView list, int position) {
        AppTest.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppTest.idle();
    }

    /**
     * Reads the adapter's items rather than the views, so rows scrolled out of sight count too;
     * every item must be a MultiChoices, or the cast fails.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((MultiChoices) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getItem(i)).getName());
        return names;
    }

    /**
     * Used for strategy search results, which come back as plain lists with no adapter.
     */
    private static List<String> names(List<MultiChoices> choices) {
        List<String> names = new ArrayList<>();
        for (MultiChoices c : choices) names.add(c.getName());
        return names;
    }

    private static List<Long> ids(List<MultiChoices> choices) {
        List<Long> ids = new ArrayList<>();
        for (MultiChoices c : choices) ids.add(c.getId());
        return ids;
    }
}
