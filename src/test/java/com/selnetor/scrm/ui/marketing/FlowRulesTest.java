/*
 * Checks the flow designer's model with no server or screens. termsGroupAsOrOfAnd drives the
 * shared TermsHelper through init, addRule and commitTerm, then uses beginTerm to place more terms
 * at group and index slots of one item. The other two tests build a trigger, a wait, a condition
 * and a split whose yes and no sides are filled by hand with FlowItemCreate. They convert these
 * with LocalToDetail into numbered nodes, and one test sends the nodes through Gson and back
 * through DetailToLocal. The private helpers build rules, terms, mail steps and the opening part
 * of the split that both branch tests share.
 */
package com.selnetor.scrm.ui.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.gson.Gson;
import com.selnetor.scrm.entity.FlowChartDetails;
import com.selnetor.scrm.entity.LocalFlow;
import com.selnetor.scrm.entity.LocalFlowItem;
import com.selnetor.scrm.entity.MarketingMail;
import com.selnetor.scrm.entity.Rules;
import com.selnetor.scrm.entity.Term;
import com.selnetor.scrm.ui.marketing.flowchart.flow.DetailToLocal;
import com.selnetor.scrm.ui.marketing.flowchart.flow.FlowItemCreate;
import com.selnetor.scrm.ui.marketing.flowchart.flow.LocalToDetail;
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the flow designer rests on: trigger terms as OR groups of AND terms, and a branched flow to and from the server's nodes. */
@RunWith(RobolectricTestRunner.class)
public class FlowRulesTest {
    /**
     * The Robolectric application is the context that FlowItemCreate and DetailToLocal are given.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void termsGroupAsOrOfAnd() {
        LocalFlowItem item = new LocalFlowItem();
        // TermsHelper.INSTANCE keeps the item it works on between calls, so init must come before
        // addRule and commitTerm.
        TermsHelper.INSTANCE.init(item, false, false, true);
        // Rules added before one commit form a single term. The first rule's key becomes first,
        // the second's key becomes second, and their describes are joined with a dash, as the
        // asserts below show.
        TermsHelper.INSTANCE.addRule(rule("email", "邮箱"));
        TermsHelper.INSTANCE.addRule(rule("eq", "是a"));
        TermsHelper.INSTANCE.commitTerm(1);
        assertEquals(1, item.getTerms().size());
        Term first = item.getTerms().get(0).get(0);
        assertEquals("email", first.getFirst());
        assertEquals("eq", first.getSecond());
        assertEquals("邮箱-是a", first.getDescribe());

        // a term placed past the last AND of group 0 joins it; one past the last group opens a new OR group
        TermsHelper.INSTANCE.beginTerm(item, new Term(0, 1));
        // Slot (0, 1) lies just past group 0's only term, so the committed term becomes its second
        // AND term.
        TermsHelper.INSTANCE.addRule(rule("like", "包含b"));
        TermsHelper.INSTANCE.commitTerm(1);
        // Slot (2, 0) lies beyond the existing groups, and the two-group assert shows it is
        // appended as the next OR group.
        TermsHelper.INSTANCE.beginTerm(item, new Term(2, 0));
        TermsHelper.INSTANCE.addRule(rule("know", "已知"));
        TermsHelper.INSTANCE.commitTerm(1);
        assertEquals(2, item.getTerms().size());
        assertEquals(2, item.getTerms().get(0).size());
        // totalTriggerSize counts terms across all groups: two in group 0 plus one in group 1
        // gives 3.
        assertEquals(3, item.totalTriggerSize());
        // the same slot again replaces the term there
        TermsHelper.INSTANCE.beginTerm(item, new Term(0, 1));
        TermsHelper.INSTANCE.addRule(rule("unknow", "未知"));
        TermsHelper.INSTANCE.commitTerm(1);
        // Committing into the occupied slot (0, 1) overwrites the term there, so the total stays
        // 3.
        assertEquals("未知", item.getTerms().get(0).get(1).getDescribe());
        assertEquals(3, item.totalTriggerSize());
    }

    @Test
    public void branchedFlowTravelsAsNodesAndBack() {
        FlowItemCreate create = new FlowItemCreate(context);
        ArrayList<LocalFlowItem> items = new ArrayList<>();
        LocalFlowItem branch = split(create, items);
        ArrayList<LocalFlowItem> yes = new ArrayList<>(), no = new ArrayList<>();
        // Each side begins with a logic item created against the split's view id. 775 marks the
        // yes side and 776 the no side.
        yes.add(create.createLogicItem(2, branch.getViewID(), 775));
        yes.add(mail(create, 11, "谢谢打开"));
        yes.add(create.createTypedItem(773));
        no.add(create.createLogicItem(2, branch.getViewID(), 776));
        no.add(mail(create, 12, "再看一眼"));
        no.add(create.createTypedItem(773));
        branch.setYesList(yes);
        branch.setNoList(no);
        items.add(branch);

        // The flattened items become the server's node list.
        List<FlowChartDetails.Options> options = LocalToDetail.INSTANCE.toDetails(items);
        // trigger 1 <- wait 2 <- split 3 <- yes-wait 4 (logic 1) / no-wait 5 (logic 0) <- their mails
        assertEquals(7, options.size());
        // Each row is selfId, parentId, type, logic. Ten local items give seven nodes, so the 774
        // split item and both 773 items give none. Node 3 comes from the condition, and the side
        // waits 4 and 5 both hang off it.
        int[][] expected = {{1, 0, 1, 1}, {2, 1, 2, 1}, {3, 2, 3, 1}, {4, 3, 2, 1}, {5, 3, 2, 0}, {6, 4, 4, 1}, {7, 5, 4, 1}};
        for (int i = 0; i < expected.length; i++) {
            FlowChartDetails.Options o = options.get(i);
            assertEquals("node " + i, expected[i][0], o.getSelfId());
            assertEquals("parent of " + i, expected[i][1], o.getParentId());
            assertEquals("type of " + i, expected[i][2], o.getType());
            assertEquals("logic of " + i, expected[i][3], o.getLogic());
        }
        // Each mail node's first term carries the id that mail() set, 11 for yes and 12 for no.
        assertEquals(11, options.get(5).getTerms().get(0).get(0).getMarketingMailId());
        assertEquals(12, options.get(6).getTerms().get(0).get(0).getMarketingMailId());

        // the server hands the same nodes back; they are drawn again with the split's two sides
        FlowChartDetails details = new FlowChartDetails();
        // Serializing and parsing with Gson hands DetailToLocal fresh objects, the way a server
        // reply would arrive.
        details.setTitle("分支流程");
        details.setType(1);
        details.setOptions(new ArrayList<>(options));
        FlowChartDetails back = new Gson().fromJson(new Gson().toJson(details), FlowChartDetails.class);
        LocalFlow local = DetailToLocal.INSTANCE.convertToLocalFlow(back, true, 1L, context);
        // Exactly one branch is rebuilt from the nodes.
        assertEquals(1, local.getBranchCount());
        LocalFlowItem drawnBranch = null;
        for (LocalFlowItem i : local.getFlowItems()) if (i.getType() == 774) drawnBranch = i;
        assertNotNull(drawnBranch);
        // The no side must hold mail 12 and the yes side mail 11, which shows logic 0 and logic 1
        // are not swapped on the way back.
        assertEquals(12, mailOf(drawnBranch.getChildFlow().get(LocalFlowItem.BRANCH_NO)));
        assertEquals(11, mailOf(drawnBranch.getChildFlow().get(LocalFlowItem.BRANCH_YES)));
    }

    @Test
    public void laterYesStepsFollowTheYesSide() {
        // yes: wait, mail 11, wait, mail 13; no: wait, mail 12
        FlowItemCreate create = new FlowItemCreate(context);
        // The yes side is longer than the no side, to check where the extra steps attach.
        ArrayList<LocalFlowItem> items = new ArrayList<>();
        LocalFlowItem branch = split(create, items);
        ArrayList<LocalFlowItem> yes = new ArrayList<>(), no = new ArrayList<>();
        yes.add(create.createLogicItem(2, branch.getViewID(), 775));
        yes.add(mail(create, 11, "谢谢打开"));
        yes.add(create.createTimerItem(2, 1, new ArrayList<>()));
        yes.add(mail(create, 13, "新品上架"));
        no.add(create.createLogicItem(2, branch.getViewID(), 776));
        no.add(mail(create, 12, "再看一眼"));
        branch.setYesList(yes);
        branch.setNoList(no);
        items.add(branch);

        // Ids go out one level at a time across both sides: waits 4 and 5, mails 6 and 7, then the
        // yes side's wait 8 and mail 9. So index 7 is wait 8 under mail 6, and index 8 is mail 9
        // under wait 8.
        List<FlowChartDetails.Options> options = LocalToDetail.INSTANCE.toDetails(items);
        // yes-wait 4 <- mail 6 <- wait 8 <- mail 9; no-wait 5 <- mail 7
        assertEquals(9, options.size());
        assertEquals(6, options.get(7).getParentId());
        assertEquals(8, options.get(8).getParentId());
    }

    /** Adds a trigger, a wait and an "opened the mail" condition; returns the split that follows them. */
    private static LocalFlowItem split(FlowItemCreate create, List<LocalFlowItem> items) {
        // The trigger and the condition each get one OR group holding one term.
        LocalFlowItem trigger = create.createTriggerItem();
        trigger.getTerms().add(list(term("邮箱是a")));
        items.add(trigger);
        items.add(create.createTimerItem(2, 1, new ArrayList<>()));
        LocalFlowItem condition = create.createBranchItem(create.randomId());
        condition.getTerms().add(list(term("打开了邮件")));
        items.add(condition);
        LocalFlowItem branch = create.createTypedItem(774);
        // The branch takes the condition's next id as its view id. The side items are created
        // against that id, which links the split to the condition.
        branch.setViewID(condition.getNextID());
        return branch;
    }

    private static long mailOf(List<LocalFlowItem> side) {
        // Returns the first term's mail id of the side's first type-4 item, or -1 when there is
        // none, which then fails the equality checks.
        for (LocalFlowItem i : side) if (i.getType() == 4) return i.getTerms().get(0).get(0).getMarketingMailId();
        return -1;
    }

    private static LocalFlowItem mail(FlowItemCreate create, long id, String subject) {
        // The mail step gets both a term carrying the id and a MarketingMail with the same id.
        LocalFlowItem item = create.createSendMailItem(subject);
        Term t = term(subject);
        t.setMarketingMailId(id);
        item.getTerms().add(list(t));
        MarketingMail m = new MarketingMail(id);
        item.setMailContent(m);
        return item;
    }

    private static Rules rule(String key, String describe) {
        // Only key and describe are set; commitTerm builds a term's first, second and describe
        // from these.
        Rules r = new Rules();
        r.setKey(key);
        r.setDescribe(describe);
        return r;
    }

    private static Term term(String describe) {
        // Type 1 is the term type used for every term these tests build.
        Term t = new Term();
        t.setType(1);
        t.setDescribe(describe);
        return t;
    }

    private static ArrayList<Term> list(Term t) {
        ArrayList<Term> l = new ArrayList<>();
        l.add(t);
        return l;
    }
}
