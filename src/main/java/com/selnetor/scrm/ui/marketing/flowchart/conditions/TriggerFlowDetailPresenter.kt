/*
 * Shows a flow item's trigger conditions as up to three OR groups of AND-joined terms, and lets
 * the user add, edit or delete them when editing is allowed. The flow item is read lazily from the
 * launching Intent, padded to three groups and indexed. getContentView fills three parallel view
 * lists so that position i matches OR group i, then bindTerms draws every group and
 * updateButtonVisibility decides which groups and buttons appear. Adding or editing hands a term
 * to TermsHelper.beginTerm and opens ConditionActivity, deleting rebuilds all term views, and the
 * save button posts the branch event for the item and closes the Activity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import org.greenrobot.eventbus.EventBus

/**
 * @desc: 查看触发流程，可能需要编辑
 */
@SuppressLint("InflateParams")
class TriggerFlowDetailPresenter constructor(val mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView) {

    /**
     * Built on first access, so the Intent must already carry a LocalFlowItem under this key; the
     * cast fails if it does not.
     */
    private val localFlowItem: LocalFlowItem by lazy {
        val item = mActivity.intent.getSerializableExtra("flow_chart_item_entity") as LocalFlowItem
        if (item.terms == null) {
            item.terms = ArrayList()
        }
        // always keep three OR groups
        for (i in 0..2) {
            // A flow item arriving with one group gets two empty lists appended here, so code that
            // reads terms[0], terms[1] and terms[2] always finds them.
            if (i > item.terms.size - 1) {
                item.terms.add(ArrayList())
            }
        }
        // remember each term's position in its OR group and AND list
        for (i in 0 until item.terms.size) {
            // The delete handler uses these stored positions to find the term in the list, so they
            // must match the real positions.
            for (j in 0 until item.terms[i].size) {
                item.terms[i][j].indexOr = i
                item.terms[i][j].indexAnd = j
            }
        }
        item
    }
    /**
     * Inflated once and then reused by every later call, so the view ids below always come from
     * the same tree.
     */
    private val content: View by lazy { mActivity.layoutInflater.inflate(R.layout.activity_flow_trigger_detail, null) }
    /**
     * Editing is allowed when the extra is missing.
     */
    private val editAble by lazy { mActivity.intent.getBooleanExtra("DETAILS_EDIT_ABLE", true) }

    /**
     * These three lists are filled in step in getContentView, so index i in each refers to the
     * card, term container and add button of OR group i.
     */
    private val linearLayouts: MutableList<LinearLayout> = ArrayList()
    private val cardViews: MutableList<CardView> = ArrayList()
    private val textViews: MutableList<TextView> = ArrayList()

    override fun getContentView(): View {
            EventBus.getDefault().post(FlowSelectedEvent())
            // Clearing first keeps each list at exactly three entries if getContentView runs
            // again.
            linearLayouts.clear()
            cardViews.clear()
            textViews.clear()
            mView?.nextTextSet(mActivity.getString(R.string.textSave))
            content.findViewById<TextView>(R.id.tv_apply_save).setOnClickListener {
                // The event is built from localFlowItem as it is now, so any adds or deletes made
                // on this screen are included.
                EventBus.getDefault().post(TermsHelper.createBranchEvent(localFlowItem))
                mActivity.finish()
            }
            cardViews.add(content.findViewById<CardView>(R.id.cv_trigger))
            linearLayouts.add(content.findViewById<LinearLayout>(R.id.ll_trigger_select))
            textViews.add(content.findViewById<TextView>(R.id.tv_add_first_or))
            cardViews.add(content.findViewById<CardView>(R.id.cv_trigger_second))
            linearLayouts.add(content.findViewById<LinearLayout>(R.id.ll_trigger_second))
            textViews.add(content.findViewById<TextView>(R.id.tv_add_second_or))
            cardViews.add(content.findViewById<CardView>(R.id.cv_trigger_third))
            linearLayouts.add(content.findViewById<LinearLayout>(R.id.ll_trigger_or))
            textViews.add(content.findViewById<TextView>(R.id.tv_add_third_or))

            bindTerms()
            return content
        }

    private fun bindTerms() {
        if (localFlowItem.terms.isNotEmpty()) {
            for ((i, terms) in localFlowItem.terms.withIndex()) {
                // Only the first three groups have views, so any further group is not drawn.
                if (i > 2) return
                if (terms == null) continue
                val size = terms.size
                if (size > 0) {
                    for (j in 0 until size) {
                        val term = terms[j]
                        val linearLayout = linearLayouts[i]
                        // Passing true for the first term hides its "and" label, so a group [a, b]
                        // reads "a and b".
                        addTermView(term, linearLayout, j == 0)
                    }

                }
                // Bound for empty groups too, so the user can put a first term into an empty OR
                // group.
                bindAddButton(i, terms)
            }
            updateButtonVisibility()
        }
    }

    private fun updateButtonVisibility() {
        content.findViewById<TextView>(R.id.tv_apply_save).visibility = if (editAble) View.VISIBLE else View.GONE
        // The first add button is hidden when totalTriggerSize() is 3 or editing is off.
        content.findViewById<TextView>(R.id.tv_add_first_or).visibility = if (localFlowItem.totalTriggerSize() == 3 || !editAble) View.GONE else View.VISIBLE
        if (!(localFlowItem.totalTriggerSize() == 3 || !editAble)) {
            linearLayouts[1].visibility = View.VISIBLE
            cardViews[1].visibility = View.VISIBLE
            content.findViewById<TextView>(R.id.tv_add_second_or).visibility = View.VISIBLE
            content.findViewById<LinearLayout>(R.id.ll_first_or).visibility = View.VISIBLE
        } else {
            content.findViewById<TextView>(R.id.tv_add_second_or).visibility = View.GONE
            // With no room to add, the second group is collapsed only when it holds no terms, so
            // existing terms stay visible in read-only mode.
            if (localFlowItem.terms[1].isEmpty()) {
                linearLayouts[1].visibility = View.GONE
                content.findViewById<LinearLayout>(R.id.ll_first_or).visibility = View.GONE
                cardViews[1].visibility = View.GONE
            }
        }
        // For example, with group sizes [1, 1, 0] and editing on, the third group and its
        // separator are shown, and its add button appears only while totalTriggerSize() is below
        // 3.
        if (localFlowItem.terms[0].size == 1 && localFlowItem.terms[1].size == 1 && editAble) {
            content.findViewById<TextView>(R.id.tv_add_third_or).visibility = if (localFlowItem.totalTriggerSize() < 3) View.VISIBLE else View.GONE
            linearLayouts[2].visibility = View.VISIBLE
            cardViews[2].visibility = View.VISIBLE
            content.findViewById<LinearLayout>(R.id.ll_second_or).visibility = View.VISIBLE
        } else {
            // In read-only mode the separator still follows the one-term-per-group rule, while the
            // third group is hidden only when it is empty.
            content.findViewById<LinearLayout>(R.id.ll_second_or).visibility = if (localFlowItem.terms[0].size == 1 && localFlowItem.terms[1].size == 1) View.VISIBLE else View.GONE
            content.findViewById<TextView>(R.id.tv_add_third_or).visibility = View.GONE
            if (localFlowItem.terms[2].isEmpty()) {
                linearLayouts[2].visibility = View.GONE
                cardViews[2].visibility = View.GONE
            }
        }
    }

    private fun bindAddButton(index: Int, terms: ArrayList<Term>) {
        textViews[index].setOnClickListener {
            // Built with the group index and the group's current size, which is the position a new
            // term would take in that group.
            val term = Term(index, terms.size)
            TermsHelper.beginTerm(localFlowItem, term)
            val title = mActivity.resources.getString(R.string.market_mail_flow_condition_set)
            ConditionActivity.startWithTitle(mActivity, ConditionActivity.TRIGGER_FLOW_SET, "", "", title)
        }
    }

    private fun addTermView(term: Term, linearLayout: LinearLayout, first: Boolean) {
        // Each term gets its own inflated row, which goes into the container of its group.
        val trigger = mActivity.layoutInflater.inflate(R.layout.view_trigger_flow_item, null)
        bindTermDescribe(trigger, term)
        trigger.findViewById<ImageView>(R.id.image_flow_further_write).visibility = if (editAble) View.VISIBLE else View.GONE
        trigger.findViewById<ImageView>(R.id.image_flow_further_delete).visibility = if (editAble) View.VISIBLE else View.GONE
        trigger.findViewById<TextView>(R.id.tv_and).visibility = if (first) View.GONE else View.VISIBLE
        trigger.findViewById<ImageView>(R.id.image_flow_further_write).setOnClickListener {
            TermsHelper.beginTerm(localFlowItem, term)
            val title = mActivity.resources.getString(R.string.market_mail_flow_condition_set)
            ConditionActivity.startWithTitle(mActivity, ConditionActivity.TRIGGER_FLOW_SET, "", "", title)
        }
        trigger.findViewById<ImageView>(R.id.image_flow_further_delete).setOnClickListener {
            // The term is removed by its stored positions. The remaining terms are then
            // renumbered, so after deleting a from [a, b, c], b and c hold indexAnd 0 and 1 and
            // later deletes still hit the right entry.
            localFlowItem.terms[term.indexOr].removeAt(term.indexAnd)
            for ((j, t) in localFlowItem.terms[term.indexOr].withIndex()) {
                t.indexAnd = j
            }
            // Every container is cleared before bindTerms draws them again, otherwise surviving
            // terms would show twice.
            removeAllTermViews()
            bindTerms()
        }
        linearLayout.addView(trigger)
    }

    private fun removeAllTermViews() {
        for (linearLayout in linearLayouts) {
            linearLayout.removeAllViews()
        }
    }

    private fun bindTermDescribe(trigger: View, term: Term) {
        val tvFurtherTriggerSelectContext = trigger.findViewById<TextView>(R.id.tv_further_trigger_select_context)
        // When describe is null the row keeps the text from its layout.
        setTextIfNotNull(tvFurtherTriggerSelectContext, term.describe)
    }

    private fun setTextIfNotNull(textView: TextView, describe: String?) {
        if (describe != null) {
            textView.text = describe
        }
    }

    override fun getTitle(): String = mActivity.resources.getString(R.string.market_mail_flow_condition_details)

    /**
     * This presenter reports no restorable state and no confirm or save ability, so its changes
     * leave only through the tv_apply_save click handler.
     */
    override fun hasRestorableState(): Boolean {
        return false
    }

    override fun isConfirmEnabled(): Boolean {
        return false
    }

    override fun canConfirm(): Boolean {
        return false
    }

    override fun canSave(): Boolean {
        return false
    }

    override fun confirm() {

    }

    override fun save() {

    }
}
