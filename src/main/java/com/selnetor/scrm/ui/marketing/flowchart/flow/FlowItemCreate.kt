/*
 * Builds the LocalFlowItem nodes of a marketing-mail flowchart and keeps the ADD and END marker
 * items of the node lists in step with the flow. One group of factories makes new nodes with
 * random IDs and default terms, looking up strings through the constructor's Context. A second
 * group rebuilds nodes from saved term groups with given view and parent IDs, using the Context
 * passed to each call. Each node's terms are a list of groups of Term, and joinDescribes turns
 * them into the shown text. updateBranchItems and refreshBranchItems walk a list and the child
 * lists of its BRANCH item and hand each level to updateEndItems.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import android.content.Context
import android.support.annotation.StringRes

import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.Term

import java.util.ArrayList
import java.util.Locale

class FlowItemCreate constructor(private val context: Context) {

    fun getString(@StringRes id: Int) = context.resources.getString(id)

    /**
     * Yields an ID from 0 to 9,999,999, since Math.random() is below 1 and the product is
     * truncated.
     */
    fun randomId(): Int = (Math.random() * 10000000).toInt()

    /**
     * A new trigger node has parent 0 and no terms, and its content asks the user to set a
     * condition, in colorPrimary.
     */
    fun createTriggerItem(): LocalFlowItem =
        LocalFlowItem(randomId(), 0, LocalFlowItem.TOP, getString(R.string.market_mail_trigger_condition), getString(R.string.market_mail_set_trigger_condition), false, true, R.color.colorPrimary)

    /**
     * Used for the ADD and END markers: no title or content, and a content color of 0.
     */
    fun createTypedItem(type: Int): LocalFlowItem = LocalFlowItem(randomId(), 0, type, null, null, false, true, 0)

    /**
     * The single Term built here is wrapped in its own group, so the node holds exactly one group
     * of one term, and contentExpand copies that term's describe.
     */
    fun createTimerItem(itemType: Int, flowType: Int, list: ArrayList<Term>): LocalFlowItem {
        val item = LocalFlowItem(randomId(), 0, itemType, getString(R.string.market_mail_timer_condition), getString(R.string.market_mail_next_step_immediately), false, true, R.color.content)
        item.expandColor = R.color.res_colorTextMain
        val term = Term()
        if (itemType == LocalFlowItem.DATE_DELAY) {
            // A fixed-date delay defaults to day "-1" at 09:00, so its describe is the "before"
            // text, then "1", the day unit and "09:00".
            if (flowType == LocalFlow.FIXED_DATE) {
                term.hour = "09"
                term.minute = "00"
                term.day = "-1"
                term.describe = getString(R.string.market_mail_flow_before) + "1" + getString(R.string.mediaDay) + " " + term.hour + ":" + term.minute
            }
            // An attribute-date delay reads list[0], so list must not be empty here, or the call
            // throws IndexOutOfBoundsException.
            if (flowType == LocalFlow.ATTRIBUTE_DATE) {
                term.hour = "08"
                term.minute = "00"
                term.day = "0"
                term.describe = list[0].describe + " " + getString(R.string.market_mail_flow_today) + " " + term.hour + ":" + term.minute
            }
            item.content = getString(R.string.market_mail_next_next_time)
        }
        // A TIMER item gets a type-1 term with value "0", described as doing the next step. Item
        // types other than TIMER or DATE_DELAY leave the Term at its defaults.
        if (itemType == LocalFlowItem.TIMER) {
            term.type = 1
            term.value = "0"
            term.describe = getString(R.string.market_mail_flow_do_the_next_step)
        }
        val terms = ArrayList<Term>()
        terms.add(term)
        item.terms.add(terms)
        item.contentExpand = term.describe
        return item
    }

    /**
     * Same default term as a TIMER node from createTimerItem, but the node keeps the given parent
     * ID and logic value.
     */
    fun createLogicItem(type: Int, parentId: Int, logic: Int): LocalFlowItem {
        val item = LocalFlowItem(randomId(), parentId, type, getString(R.string.market_mail_timer_condition), getString(R.string.market_mail_next_step_immediately), false, true, R.color.colorPrimary)
        item.logic = logic
        val term = Term()
        term.type = 1
        term.value = "0"
        term.describe = getString(R.string.market_mail_flow_do_the_next_step)
        val terms = ArrayList<Term>()
        terms.add(term)
        item.terms.add(terms)
        item.contentExpand = term.describe
        return item
    }

    /**
     * The mail string becomes the node's content, and the delete button is shown, unlike on timer
     * or trigger nodes.
     */
    fun createSendMailItem(mail: String): LocalFlowItem {
        val item = LocalFlowItem(randomId(), 0, LocalFlowItem.MAIL, getString(R.string.market_mail_send_mail), mail, true, true, R.color.res_colorTextMain)
        item.expandColor = R.color.res_colorTextMain
        return item
    }

    /**
     * list must not be empty, since list[0] picks the title and content. When its type is 1 the
     * content is a fixed string and the term text moves to contentExpand. Otherwise the content is
     * that term's describe.
     */
    fun createCentralItem(list: ArrayList<Term>, type: Int = LocalFlowItem.CENTRAL_ATTRIBUTE_DATE): LocalFlowItem {
        val method = getString(if (list[0].type == 1) R.string.market_mail_central_attribute else R.string.market_mail_central_date)
        val content = if (list[0].type == 1) getString(R.string.market_mail_flow_central_is) else list[0].describe
        val item = LocalFlowItem(randomId(), type, method, content, false, true, R.color.content)
        if (list[0].type == 1) {
            item.contentExpand = list[0].describe
        }
        item.expandColor = R.color.res_colorTextMain
        // Each term becomes its own one-term group, so joinDescribes would put the second
        // separator between them.
        for (term in list) {
            val terms = ArrayList<Term>()
            terms.add(term)
            item.terms.add(terms)
        }
        return item
    }

    /**
     * The argument named content is stored as nextID, and the node starts with no terms.
     */
    fun createBranchItem(content: Int): LocalFlowItem {
        val item = LocalFlowItem(randomId(), 0, LocalFlowItem.BEFORE_BRANCH, getString(R.string.market_mail_branch_condition), getString(R.string.market_mail_next_step_immediately), true, true, R.color.colorPrimary)
        item.nextID = content
        return item
    }

    /**
     * The context parameter shadows the class property, so title and content come from the
     * caller's Context. Each term is put in its own group.
     */
    fun createBranchItemFromTerms(terms: ArrayList<Term>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {
        val item = LocalFlowItem()

        for (term in terms) {
            val termList = ArrayList<Term>()
            termList.add(term)
            item.terms.add(termList)
        }

        item.parentID = parentID
        item.viewID = viewID
        item.type = LocalFlowItem.BEFORE_BRANCH
        item.title = getContextString(context, R.string.market_mail_branch_condition)
        // An empty list gives the "next step immediately" text in colorPrimary. Otherwise content
        // and contentExpand both come from DetailToLocal.getFirstDescribe.
        item.content = if (terms.isEmpty()) getContextString(context, R.string.market_mail_next_step_immediately) else DetailToLocal.getFirstDescribe(terms)
        item.contentColor = if (terms.isEmpty()) R.color.colorPrimary else R.color.content
        item.isShowDel = true
        item.isShowWrite = true
        item.nextID = viewID + 1 // 下一个同级节点的 ID = 本节点 ID + 1
        item.contentExpand = if (terms.isEmpty()) "" else DetailToLocal.getFirstDescribe(terms)
        item.expandColor = R.color.res_colorTextMain

        return item
    }

    private fun getContextString(context: Context, stringResId: Int): String {
        return context.getString(stringResId)
    }

    /**
     * Terms inside a group are joined with "且", and groups with "或". For [[a, b], [c]] the result
     * is "a且b或c". The separator before a group is skipped when that next group is empty.
     */
    private fun joinDescribes(terms: ArrayList<ArrayList<Term>>): String {
        var result: String
        if (terms.isEmpty()) {
            result = ""
        } else {
            val builder = StringBuilder()
            for (i in terms.indices) {
                for (n in terms[i].indices) {
                    builder.append(terms[i][n].describe)
                    if (n != terms[i].size - 1 && terms[i].size > 1) builder.append("且")
                }
                if (i < terms.size - 1 && terms[i + 1].isNotEmpty() && terms.size > 1) builder.append("或")
            }
            result = StringUtil.getNotNullString(builder.toString())
        }
        return result
    }

    /**
     * The node takes the caller's outer list itself, not a copy, so later changes to terms show on
     * the node.
     */
    fun createTriggerConditionItem(terms: ArrayList<ArrayList<Term>>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {
        val item = LocalFlowItem()

        item.terms = terms
        item.parentID = parentID
        item.viewID = viewID
        item.type = LocalFlowItem.TOP
        item.title = getContextString(context, R.string.market_mail_trigger_condition)

        if (!terms.isEmpty()) {
            item.content = joinDescribes(terms)
            item.contentColor = R.color.content
        } else {
            item.content = getContextString(context, R.string.market_mail_set_trigger_condition)
            item.contentColor = R.color.colorPrimary
        }

        item.isShowDel = false
        item.isShowWrite = true

        return item
    }

    /**
     * The inner lists are added by reference. Unlike the trigger node, the branch node shows a
     * delete button and its nextID points at the next sibling.
     */
    fun createBranchConditionItem(terms: ArrayList<ArrayList<Term>>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {
        val item = LocalFlowItem()

        item.parentID = parentID
        item.viewID = viewID
        for (term in terms) {
            item.terms.add(term)
        }
        item.type = LocalFlowItem.BEFORE_BRANCH
        item.title = getContextString(context, R.string.market_mail_branch_condition)
        item.content = if (terms.isEmpty()) getContextString(context, R.string.market_mail_next_step_immediately) else joinDescribes(terms)
        item.contentColor = if (terms.isEmpty()) R.color.colorPrimary else R.color.content
        item.isShowDel = true
        item.isShowWrite = true
        item.nextID = viewID + 1 // 下一个同级节点的 ID = 本节点 ID + 1
        item.contentExpand = if (terms.isEmpty()) "" else joinDescribes(terms)
        item.expandColor = R.color.res_colorTextMain

        return item
    }

    /**
     * Rewrites nextdetail in place. Afterwards it holds one group with one Term: the first saved
     * term, or a new default Term if the list was empty.
     */
    fun createWaitItem(nextdetail: ArrayList<ArrayList<Term>>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {
        val item = LocalFlowItem()

        item.parentID = parentID
        item.viewID = viewID

        var term = Term()

        if (nextdetail.isNotEmpty()) {
            // nextdetail[0] must not be empty. The saved Term object is reused, so the caller's
            // Term gets the new describe.
            term = nextdetail[0][0]

            // A value of type 2 or 3 is read as seconds and turned into milliseconds. A value that
            // is not a number throws NumberFormatException. Other types keep their describe
            // unchanged.
            when (nextdetail[0][0].type) {
                1 -> term.describe = getContextString(context, R.string.market_mail_next_step_immediately)
                // For example, the value "5400" gives 5,400,000 ms, which formatDuration shows as
                // 1 hour and 30 minutes.
                2 -> term.describe = String.format(Locale.getDefault(), getContextString(context, R.string.market_mail_flow_do_the_next_step_delayed), formatDuration(nextdetail[0][0].value.toLong() * 1000, context))
                3 -> term.describe = String.format(Locale.getDefault(), getContextString(context, R.string.market_mail_flow_do_the_next_step_in_time), TimeUtils.formatMinuteTime(nextdetail[0][0].value.toLong() * 1000))
                else -> {
                }
            }
        }
        nextdetail.clear()
        val terms = ArrayList<Term>()
        terms.add(term)
        nextdetail.add(terms)

        for (group in nextdetail) {
            item.terms.add(group)
        }

        item.type = LocalFlowItem.TIMER
        item.title = getContextString(context, R.string.market_mail_timer_condition)
        // nextdetail always has one group by now, so the content is that single term's describe.
        item.content = if (nextdetail.isEmpty()) getContextString(context, R.string.market_mail_next_step_immediately) else joinDescribes(nextdetail)
        item.contentColor = R.color.content
        item.isShowDel = false
        item.isShowWrite = true

        return item
    }

    /**
     * The content is always the fixed next-time text, and the joined term descriptions go to
     * contentExpand instead.
     */
    fun createTimerConditionItem(timerdetail: ArrayList<ArrayList<Term>>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {
        val item = LocalFlowItem()

        item.parentID = parentID
        item.viewID = viewID

        item.type = LocalFlowItem.DATE_DELAY
        item.title = getContextString(context, R.string.market_mail_timer_condition)
        for (term in timerdetail) {
            item.terms.add(term)
        }
        item.content = getContextString(context, R.string.market_mail_next_next_time)
        item.contentColor = R.color.content

        item.isShowDel = false
        item.isShowWrite = true

        item.contentExpand = joinDescribes(timerdetail)
        item.expandColor = R.color.res_colorTextMain

        return item
    }

    /**
     * viewID is passed as the node ID and the joined descriptions become the content. The groups
     * are added after construction and are shared with the caller.
     */
    fun createSendMailConditionItem(maildetail: ArrayList<ArrayList<Term>>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {
        val item = LocalFlowItem(viewID, parentID, LocalFlowItem.MAIL, getContextString(context, R.string.market_mail_send_mail), joinDescribes(maildetail), true, true, R.color.res_colorTextMain)
        for (term in maildetail) {
            item.terms.add(term)
        }
        return item
    }

    fun createCentralConditionItem(centraldetail: ArrayList<ArrayList<Term>>, viewID: Int, parentID: Int, context: Context): LocalFlowItem {

        // centraldetail and its first group must not be empty. Type 1 chooses the attribute title,
        // and any other type chooses the date title.
        val method = getContextString(context, if (centraldetail[0][0].type == 1) R.string.market_mail_central_attribute else R.string.market_mail_central_date)
        val content = if (centraldetail[0][0].type == 1) getContextString(context, R.string.market_mail_flow_central_is) else joinDescribes(centraldetail)

        val item = LocalFlowItem(viewID, LocalFlowItem.CENTRAL_ATTRIBUTE_DATE, method, content, false, true, R.color.content)
        if (centraldetail[0][0].type == 1) {
            item.contentExpand = joinDescribes(centraldetail)
            item.expandColor = R.color.res_colorTextMain
        }
        for (term in centraldetail) {
            item.terms.add(term)
        }

        // The seven-argument constructor used here takes no parent, so parentID is set afterwards.
        item.parentID = parentID

        return item
    }

    // Keeps the end markers (ADD / END) in line with the number of send-mail steps in the list
    private fun updateEndItems(items: ArrayList<LocalFlowItem>, isBranchEnd: Boolean) {
        // With exactly one send-mail step, one ADD is removed and an END is ensured. Any other
        // count, zero included, removes one END and ensures an ADD, and when isBranchEnd is true
        // an END item is also appended.
        val sendMailCount = countSendMailItems(items)
        // For example, two MAIL items, one END and isBranchEnd true: END is removed, ADD is added,
        // and END is appended, so the list ends ADD then END. Only MAIL items directly in this
        // list are counted.
        if (sendMailCount == 1) {
            removeItemOfType(items, LocalFlowItem.ADD)
            if (!containsItemOfType(items, LocalFlowItem.END)) {
                addItemOfType(items, LocalFlowItem.END)
            }
        } else {
            removeItemOfType(items, LocalFlowItem.END)
            if (!containsItemOfType(items, LocalFlowItem.ADD)) {
                addItemOfType(items, LocalFlowItem.ADD)
            }
            if (isBranchEnd) {
                addItemOfType(items, LocalFlowItem.END)
            }
        }
    }

    /**
     * Looks only at this list's own items, not at any branch child lists.
     */
    private fun countSendMailItems(items: ArrayList<LocalFlowItem>): Int {
        var count = 0
        for (item in items) {
            if (item.type == LocalFlowItem.MAIL) {
                count++
            }
        }
        return count
    }

    /**
     * The marker goes to the end of the list with a random ID.
     */
    private fun addItemOfType(items: ArrayList<LocalFlowItem>, type: Int) {
        val newItem = createTypedItem(type)
        items.add(newItem)
    }

    /**
     * Removes only the first match. The return right after remove keeps the loop from reading the
     * iterator again after the list has changed.
     */
    fun removeItemOfType(items: ArrayList<LocalFlowItem>, type: Int) {
        for (item in items) {
            if (item.type == type) {
                items.remove(item)
                return
            }
        }
    }

    /**
     * A null list counts as containing nothing.
     */
    fun containsItemOfType(items: ArrayList<LocalFlowItem>?, type: Int): Boolean {
        if (items != null) {
            for (item in items) {
                if (item.type == type) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only BEFORE_BRANCH items directly in each child list are counted. Deeper branches are not
     * walked.
     */
    fun countBranchChildren(flowItem: LocalFlowItem): Int {
        var counter = 0

        // A missing BRANCH_NO or BRANCH_YES entry adds nothing to the count.
        val noFlow = flowItem.childFlow[LocalFlowItem.BRANCH_NO]
        if (noFlow != null) {
            for (item in noFlow) {
                if (item.type == LocalFlowItem.BEFORE_BRANCH) {
                    counter++
                }
            }
        }

        val yesFlow = flowItem.childFlow[LocalFlowItem.BRANCH_YES]
        if (yesFlow != null) {
            for (item in yesFlow) {
                if (item.type == LocalFlowItem.BEFORE_BRANCH) {
                    counter++
                }
            }
        }

        return counter
    }

    /**
     * Returns the first BRANCH item, or null if the list has none.
     */
    private fun findBranchItem(items: ArrayList<LocalFlowItem>): LocalFlowItem? {
        for (item in items) {
            if (item.type == LocalFlowItem.BRANCH) {
                return item
            }
        }
        return null
    }

    /**
     * A null list, such as a missing child entry, is skipped. Child lists are always passed true,
     * so only the top-level call's flag decides whether a non-branch top level gets an extra END.
     */
    fun updateBranchItems(items: ArrayList<LocalFlowItem>?, isParentBranch: Boolean) {
        if (items != null) {
            // A level holding a BRANCH item keeps no end markers of its own. They are set in its
            // BRANCH_NO and BRANCH_YES child lists, which are passed on as branch ends. Only the
            // first BRANCH item is walked into.
            if (containsItemOfType(items, LocalFlowItem.BRANCH)) {
                removeItemOfType(items, LocalFlowItem.ADD)
                removeItemOfType(items, LocalFlowItem.END)
                val branchItem = findBranchItem(items)
                if (branchItem != null) {
                    val noItems = branchItem.childFlow[LocalFlowItem.BRANCH_NO]
                    val yesItems = branchItem.childFlow[LocalFlowItem.BRANCH_YES]

                    // The BRANCH_NO list is handled before the BRANCH_YES list. Each one gets its
                    // markers separately, based on its own MAIL count.
                    updateBranchItems(noItems, true)

                    updateBranchItems(yesItems, true)
                }
            } else {
                updateEndItems(items, isParentBranch)
            }
        }
    }

    /**
     * Same walk as updateBranchItems: strip markers at a BRANCH level, recurse into BRANCH_NO and
     * BRANCH_YES, otherwise update end markers.
     */
    fun refreshBranchItems(items: ArrayList<LocalFlowItem>?, isParentBranch: Boolean) {
        if (items != null) {
            if (containsItemOfType(items, LocalFlowItem.BRANCH)) {
                removeItemOfType(items, LocalFlowItem.ADD)
                removeItemOfType(items, LocalFlowItem.END)
                val branchItem = findBranchItem(items)
                if (branchItem != null) {
                    val noItems = branchItem.childFlow[LocalFlowItem.BRANCH_NO]
                    val yesItems = branchItem.childFlow[LocalFlowItem.BRANCH_YES]

                    refreshBranchItems(noItems, true)

                    refreshBranchItems(yesItems, true)
                }
            } else {
                updateEndItems(items, isParentBranch)
            }
        }
    }

    /**
     * Unlike createTypedItem, the caller supplies the ID and parent.
     */
    fun createEmptyItem(viewID: Int, parentID: Int, type: Int): LocalFlowItem {
        return LocalFlowItem(viewID, parentID, type, null, null, false, true, 0)
    }

    /**
     * Whole days, hours and minutes are shown, and leftover seconds are dropped. For example,
     * 90,061,000 ms is 1 day (86,400,000), then 1 hour (3,600,000), then 1 minute, and the 1
     * second left is ignored. A zero part is left out, so anything under a minute gives an empty
     * string.
     */
    fun formatDuration(milliseconds: Long, context: Context): String {
        var temp = milliseconds
        val days = temp / (1000 * 60 * 60 * 24)
        temp -= days * (1000 * 60 * 60 * 24)
        val hours = temp / (1000 * 60 * 60)
        temp -= hours * (1000 * 60 * 60)
        val minutes = temp / (1000 * 60)

        val builder = StringBuilder()
        if (days > 0) {
            builder.append(days.toString() + getContextString(context, R.string.mediaDay))
        }
        if (hours > 0) {
            builder.append(hours.toString() + getContextString(context, R.string.mediaHour))
        }
        if (minutes > 0) {
            builder.append(minutes.toString() + getContextString(context, R.string.mediaMinute))
        }
        return builder.toString()
    }
}
