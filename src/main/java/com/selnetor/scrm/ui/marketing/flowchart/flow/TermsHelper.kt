/*
 * Holds shared editing state for building one condition term at a time and placing it into a
 * LocalFlowItem's terms, which form a list of OR groups that each hold AND terms. One of reset,
 * init or beginTerm picks the target item and the current term. The rule setters then fill that
 * term, and commitTerm derives its summary fields and stores it by its indexOr and indexAnd.
 * Because the object is a singleton, every caller shares this state. Calling the rule methods
 * before any of those three throws, since sTerm is lateinit.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.CreateBranchEvent
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Term

object TermsHelper {

    /**
     * The term being edited, which all the rule methods mutate.
     */
    private lateinit var sTerm: Term

    private var pendingFlag = false

    lateinit var localFlowItem: LocalFlowItem

    /**
     * Set by init, cleared by beginTerm, and read then cleared by createBranchEvent.
     */
    private var pendingBranch = false

    var localFlow: LocalFlow = LocalFlow()

    fun reset() {
        localFlowItem = LocalFlowItem()
        sTerm = Term()
        localFlow = LocalFlow()
        pendingBranch = false
        pendingFlag = false
    }

    /**
     * When clear is true, the item's existing OR groups are emptied in place before editing
     * starts.
     */
    fun init(localFlow: LocalFlowItem, branch: Boolean = false, flag: Boolean = false, clear: Boolean = true) {
        this.localFlowItem = localFlow
        if (clear) localFlowItem.terms?.clear()
        pendingBranch = branch
        pendingFlag = flag
        sTerm = Term()
    }

    /**
     * The passed term is reused rather than copied, so clearing its rules, where and extras also
     * empties the caller's object, while its indexOr and indexAnd are kept.
     */
    fun beginTerm(localFlow: LocalFlowItem, term: Term) {
        localFlowItem = localFlow
        pendingBranch = false
        pendingFlag = false
        sTerm = term
        sTerm.apply {
            rules?.clear()
            where?.clear()
            extras?.clear()
        }
    }

    /**
     * Returns -1 when there are no rules.
     */
    fun lastRuleIndex(): Int {
        return sTerm.rules!!.size - 1
    }

    fun addRule(rules: Rules) {
        sTerm.rules!!.add(rules)
    }

    fun removeRule(i: Int) {
        if (sTerm.rules!!.size >= i)
            if (sTerm.rules!![i] != null) sTerm.rules!!.removeAt(i)
        // Removing rule 0 also drops the whole term from its group, but only when both indexOr and
        // indexAnd are within range.
        if (i == 0 && localFlowItem.terms!!.size > sTerm.indexOr && localFlowItem.terms!![sTerm.indexOr].size > sTerm.indexAnd) {
            localFlowItem.terms!![sTerm.indexOr].removeAt(sTerm.indexAnd)
        }
    }

    /**
     * Replaces any earlier where rule, so the list holds exactly one rule; extras below behave the
     * same way.
     */
    fun setWhereRule(rules: Rules) {
        if (sTerm.where == null) sTerm.where = ArrayList()
        sTerm.where!!.clear()
        sTerm.where!!.add(rules)
    }

    fun setExtraRule(rules: Rules) {
        if (sTerm.extras == null) sTerm.extras = ArrayList()
        sTerm.extras!!.clear()
        sTerm.extras!!.add(rules)
    }

    /**
     * The first two rule keys become first and second, and describe is rebuilt, before the term is
     * stored and the same item is returned.
     */
    fun commitTerm(type: Int): LocalFlowItem {
        if (sTerm.rules != null && !sTerm.rules!!.isEmpty()) {
            if (sTerm.rules!![0] != null) {
                sTerm.first = sTerm.rules!![0].key
            }
            if (sTerm.rules!!.size > 1 && sTerm.rules!![1] != null) {
                sTerm.second = sTerm.rules!![1].key
            }
        }
        sTerm.describe = buildDescribe(sTerm)
        sTerm.type = type
        // The outer list holds OR groups of AND terms. An indexOr at or past the group count, or
        // having no groups, appends a new group. For example, 2 groups and indexOr 3 give a new
        // group at index 2.
        if (sTerm.indexOr >= localFlowItem.terms!!.size || localFlowItem.terms!!.size == 0) {
            //新或
            val term = ArrayList<Term>().apply { add(sTerm) }
            localFlowItem.terms!!.add(term)
        } else {
            // An indexAnd at or past the group size appends; otherwise it replaces. For example, a
            // group of size 2 with indexAnd 1 replaces the second term.
            if (sTerm.indexAnd >= localFlowItem.terms!![sTerm.indexOr].size) {
                //新且
                localFlowItem.terms!![sTerm.indexOr].add(sTerm)
            } else {
                //已有组合修改
                localFlowItem.terms!![sTerm.indexOr].set(sTerm.indexAnd, sTerm)
            }
        }
        return localFlowItem
    }

    /**
     * True for null terms, an empty list, or a null first group.
     */
    fun isTermsEmpty(flowItem: LocalFlowItem): Boolean {
        return flowItem.terms == null || flowItem.terms!!.isEmpty() || flowItem.terms!![0] == null

    }

    /**
     * Uses the same placement rules as commitTerm but stores the term unchanged, without deriving
     * first, second or describe.
     */
    fun placeTerm(term: Term): LocalFlowItem {
        if (term.indexOr >= localFlowItem.terms!!.size) {
            //新或
            val item = ArrayList<Term>().apply { add(term) }
            localFlowItem.terms!!.add(item)
        } else {
            if (term.indexAnd >= localFlowItem.terms!![term.indexOr].size) {
                //新且
                localFlowItem.terms!![term.indexOr].add(term)
            } else {
                localFlowItem.terms!![term.indexOr].set(term.indexAnd, term)
            }
        }
        return localFlowItem
    }

    private fun buildDescribe(term: Term): String? {
        val rules = term.rules
        if (!rules.isNullOrEmpty()) {
            val builder = StringBuilder()
            for (rule in rules) {
                builder.append(rule.describe).append("-")
            }
            val s = builder.toString()
            // Drops the trailing dash, so rule describes "A" and "B" give "A-B".
            return s.substring(0, builder.length - 1)
        }
        return null
    }

    fun createBranchEvent(item: LocalFlowItem): CreateBranchEvent {
        // The flag is consumed, so a second call without another init reports false.
        val event = CreateBranchEvent(item, pendingBranch)
        pendingBranch = false
        return event
    }

    fun isCreatorManagerFlow(): Boolean {
        if (!localFlow.isManager) return false
        val createMemberId = localFlow.createMemberId
        val memberId = GlobalVariables.getInstance().user.memberId
        // True only for a manager flow whose creator is the current user and a TOP item.
        return (memberId != null && createMemberId == memberId && localFlowItem.type == LocalFlowItem.TOP)
    }
}
