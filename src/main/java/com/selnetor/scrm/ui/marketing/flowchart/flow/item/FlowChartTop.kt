/*
 * Draws a start-style flow-chart node from start_item_view and shows its title, content and expand
 * text according to its type and terms. When editable, the delete, edit and body taps lead to a
 * condition page, mail selection, a duration picker or a FlowChartDelete post. Results come back
 * as EventBus events: Term, FlowChartMailSelect, or the base class's CreateBranchEvent. Each
 * handler rewrites localItem.terms and then calls updateItemView to redraw. The companion's
 * mailTarget and attrTarget are shared by all instances, so a selection result is applied only by
 * the item that started it.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow.item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowChartDelete
import com.selnetor.scrm.entity.FlowChartMailSelect
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.ui.marketing.mail.select.SelectMailActivity
import com.selnetor.scrm.utils.TimePickUtil
import com.selnetor.scrm.utils.TimeSelectListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("InflateParams", "ViewConstructor")
class FlowChartTop(context: Context, flowItem: LocalFlowItem, editable: Boolean, private val itemList: ArrayList<LocalFlowItem>) : FlowChartItem(context, flowItem, editable) {

    /**
     * Also assigned in setupView, because setupView runs from the superclass init before this
     * initialiser and updateItemView reads it there.
     */
    private var editable = editable
    /**
     * The inflated root, set in setupView. Every later findViewById goes through it.
     */
    private lateinit var content: View

    /**
     * The same object as flowlist. Handlers change its terms in place, so anyone holding this
     * LocalFlowItem sees the edits.
     */
    private var localItem = flowItem

    @SuppressLint("InflateParams")
    override fun setupView(mContext: Context, localItem: LocalFlowItem, isEdt: Boolean) {
        // Inflated with no parent, so the root's layout_* attributes are not applied. addView then
        // gives it FrameLayout defaults.
        content = LayoutInflater.from(context).inflate(R.layout.start_item_view, null)
        this.editable = isEdt
        addView(content)
        // The localItem parameter here is the item passed to the constructor, so it is the same
        // object as the property.
        updateItemView(localItem, content)
    }

    /**
     * Called on every editable redraw. setOnClickListener replaces the earlier listeners instead
     * of adding more.
     */
    private fun bindActions(flowItem: LocalFlowItem) {
        content.findViewById<ImageView>(R.id.image_flow_del).setOnClickListener {
            // The owning list and this item are sent together, so the subscriber knows which list
            // to remove it from.
            EventBus.getDefault().post(FlowChartDelete(itemList, localItem))
        }
        content.findViewById<ImageView>(R.id.image_flow_write).setOnClickListener {
            when (flowItem.type) {
                // TOP, TIMER, BEFORE_BRANCH and DATE_DELAY handle the edit button the same way as a
                // tap on the body.
                LocalFlowItem.TOP, LocalFlowItem.TIMER, LocalFlowItem.BEFORE_BRANCH, LocalFlowItem.DATE_DELAY -> setClickOpt(flowItem)
                LocalFlowItem.MAIL -> {
                    // Recorded before the selection page opens, so onSelectMail in other items
                    // ignores the result.
                    mailTarget = localItem
                    SelectMailActivity.start(context, false, FlowChartMailSelect.ACTION_SELECT)
                }
                LocalFlowItem.CENTRAL_ATTRIBUTE_DATE -> {
                    attrTarget = localItem
                    // A CENTRAL_ATTRIBUTE_DATE item must hold at least one term in terms[0], or this throws.
                    if (flowItem.terms[0][0].type == 1) {
                        // A term of type 1 opens attribute selection. Any other type opens the
                        // date page, seeded with the term's current value.
                        ConditionActivity.startWithPageType(context as Activity, ConditionActivity.SELECT_ATTRIBUTES)
                    } else
                        ConditionActivity.startWithDate(context as Activity, ConditionActivity.SELECT_CENTER_DATE, flowItem.terms[0][0].value)
                }
            }
        }

        //拦截事件
        content.setOnClickListener {
            // A tap on the body does the same as the edit button for the types that setClickOpt
            // handles. Any other type does nothing.
            setClickOpt(flowItem)
        }
    }

    /**
     * Only TOP, BEFORE_BRANCH, DATE_DELAY and TIMER react. Any other type leaves the tap
     * unhandled.
     */
    private fun setClickOpt(item: LocalFlowItem) {

        when (item.type) {
            LocalFlowItem.TOP, LocalFlowItem.BEFORE_BRANCH -> {
                // 分支
                if (TermsHelper.isTermsEmpty(localItem)) {
                    TermsHelper.init(item)
                    ConditionActivity.startWithTitle(context as Activity, ConditionActivity.TRIGGER_FLOW_SET, "", "", context.resources.getString(R.string.market_mail_flow_condition_set))
                } else ConditionActivity.startWithFlowItem(context as Activity, ConditionActivity.TRIGGER_FLOW_DETAIL, item)
            }
            LocalFlowItem.DATE_DELAY -> setDelayOpt(item)

            LocalFlowItem.TIMER -> {
                // TIMER always re-initialises its terms before the condition page opens.
                TermsHelper.init(item, false, false, false)
                ConditionActivity.startWithPageType(context as Activity, ConditionActivity.DATE_SELECT)
            }
        }
    }

    private fun setDelayOpt(item: LocalFlowItem) {
        // The picker gives four values: option1 is the direction (0 before, 1 same day, else
        // after), option2 the day count, option3 the hour and option4 the minute. For example, 0,
        // 3, 9, 5 gives day "-3", hour "09", minute "05", and a describe ending in the before
        // text, 3, the day text and "09:05".
        val timePicker = TimePickUtil.createDurationPicker(context, object : TimeSelectListener {
            override fun onTimeSelected(option1: Int, option2: Int, option3: Int, option4: Int) {
                val term = Term()
                term.hour = padTwoDigits(option3)
                term.minute = padTwoDigits(option4)
                // The describe starts with the first term value of TermsHelper.localFlow, unless
                // that flow has no terms or is FIXED_DATE; in those cases it starts empty. A space
                // always follows.
                val describeStr = StringBuilder(if (TermsHelper.localFlow.terms.isEmpty() || TermsHelper.localFlow.type == LocalFlow.FIXED_DATE)
                    ""
                else
                    TermsHelper.localFlow.terms[0].value).append(" ")
                val timeFlowSb = when (option1) {
                    0 -> { //发送前
                        term.day = "-$option2"
                        content.resources.getString(R.string.market_mail_flow_before) + option2 + content.resources.getString(R.string.mediaDay)
                    }
                    1 -> { //当天
                        term.day = "0"
                        content.resources.getString(R.string.market_mail_flow_today)
                    }
                    else -> {
                        term.day = "" + option2
                        content.resources.getString(R.string.market_mail_flow_after) + option2 + content.resources.getString(R.string.mediaDay)
                    }
                }
                term.describe = describeStr.append(timeFlowSb).append(" ").append(padTwoDigits(option3)).append(":").append(padTwoDigits(option4)).toString()
                // All earlier terms are replaced by one group holding this single term.
                // contentExpand mirrors the describe, and only the expand line is redrawn.
                item.terms.clear()
                val list = arrayListOf<Term>()
                list.add(term)
                item.terms.add(list)
                val contentExpand = term.describe
                item.contentExpand = contentExpand
                val expandView = content.findViewById<TextView>(R.id.text_flow_chart_conten_expandt)
                updateExpandText(item, expandView)
            }
        })
        timePicker.show()
    }


    override fun refreshItem(item: LocalFlowItem) {

        // The terms are copied first because the event's item may be localItem itself. Clearing
        // localItem.terms would then also empty the source before it is re-added.
        val terms = arrayListOf<ArrayList<Term>>()
        terms.addAll(item.terms)
        localItem.terms.clear()
        localItem.terms.addAll(terms)
        // For these types only the last rule of the first term is kept; rules [a, b, c] become
        // [c]. This needs terms[0][0] to exist and to have at least one rule.
        if (localItem.type == LocalFlowItem.TOP || localItem.type == LocalFlowItem.BEFORE_BRANCH
                || localItem.type == LocalFlowItem.BRANCH_YES || localItem.type == LocalFlowItem.BRANCH_NO) { //有效仅允许用户选择一条
            val term = localItem.terms[0][0]
            val lastSelectRule = term.rules[term.rules.size - 1]
            term.rules.clear()
            term.rules.add(lastSelectRule)
        }

        updateItemView(localItem, content)
    }

    /**
     * Every caller passes content as view, so both names refer to the same layout. Each call
     * redraws the whole node and rebinds its clicks.
     */
    private fun updateItemView(item: LocalFlowItem, view: View) {

        val flowName = content.findViewById<TextView>(R.id.tv_flow_name)
        flowName.text = StringUtil.getNotNullString(item.title)

        val imageFlowWrite = content.findViewById<ImageView>(R.id.image_flow_write)
        // The edit and delete buttons appear only when the item allows them and the node is
        // editable.
        imageFlowWrite.visibility = if (item.isShowWrite && editable) View.VISIBLE else View.GONE

        val viewLine = content.findViewById<View>(R.id.view_line)
        // The divider is hidden only for TOP.
        viewLine.visibility = if (item.type != LocalFlowItem.TOP) View.VISIBLE else View.GONE

        val imageFlowDel = content.findViewById<ImageView>(R.id.image_flow_del)
        imageFlowDel.visibility = if (item.isShowDel && editable) View.VISIBLE else View.GONE

        when {
            //只显示编辑按钮
            item.isShowWrite && !item.isShowDel && editable -> {
                val writeBtn = view.findViewById<ImageView>(R.id.image_flow_write)
                val writeLp = writeBtn.layoutParams as RelativeLayout.LayoutParams
                // When only the edit button shows, it is moved to the parent's end edge. The rule
                // is added to its existing layout params.
                writeLp.addRule(RelativeLayout.ALIGN_PARENT_END)
            }

        }

        // TOP, TIMER and BEFORE_BRANCH show the first term's describe instead of content.
        when (item.type) {
            LocalFlowItem.TOP, LocalFlowItem.BEFORE_BRANCH, LocalFlowItem.TIMER -> {
                updateContentText(view, item)
            }
            else -> {
                val textFlowContent = view.findViewById<TextView>(R.id.text_flow_chart_content)
                textFlowContent.text = item.content
                // contentColor is used as a colour resource id.
                view.findViewById<TextView>(R.id.text_flow_chart_content).setTextColor(ContextCompat.getColor(context, item.contentColor))
            }
        }

        val expandView = view.findViewById<TextView>(R.id.text_flow_chart_conten_expandt)
        updateExpandText(item, expandView)
        // Click actions are bound only when editable. A read-only TOP item just opens its
        // conditions when it has terms.
        when {
            editable -> bindActions(item)

            !editable && item.type == LocalFlowItem.TOP -> content.setOnClickListener {
                if (!TermsHelper.isTermsEmpty(localItem))
                    ConditionActivity.startWithFlowItem(context as Activity, ConditionActivity.TRIGGER_FLOW_DETAIL, item, false)
            }
        }
    }

    /**
     * Pads to at least two digits: 5 becomes "05" and 12 stays "12".
     */
    private fun padTwoDigits(i: Int) = if (i < 10) "0$i" else i.toString()

    private fun updateExpandText(item: LocalFlowItem, expandView: TextView) {
        // For CENTRAL_ATTRIBUTE_DATE, terms[0][0] must exist.
        if (item.type == LocalFlowItem.CENTRAL_ATTRIBUTE_DATE && item.terms[0][0].type == 2) {
            expandView.visibility = View.GONE
            return
        }
        when {
            // TOP, TIMER, BEFORE_BRANCH and MAIL never show the expand line.
            LocalFlowItem.TOP == item.type || LocalFlowItem.MAIL == item.type || LocalFlowItem.BEFORE_BRANCH == item.type
                    || LocalFlowItem.TIMER == item.type -> expandView.visibility = View.GONE
            // For other types the expand line shows only when the first term has a non-empty
            // describe. It uses expandColor as a colour resource id.
            item.terms.isNotEmpty() && !TextUtils.isEmpty(item.terms[0][0].describe) -> {
                expandView.visibility = View.VISIBLE
                expandView.text = item.terms[0][0].describe
                expandView.setTextColor(ContextCompat.getColor(context, item.expandColor))
            }

            else -> expandView.visibility = View.GONE
        }
    }

    private fun updateContentText(view: View, item: LocalFlowItem) {
        // The first term's describe is shown in the fixed content colour. With no terms,
        // item.content is shown in the item's own colour.
        if (item.terms.isNotEmpty() && item.terms[0].isNotEmpty()) {
            val textFlowContentSubOne = view.findViewById<TextView>(R.id.text_flow_chart_content)
            textFlowContentSubOne.text = item.terms[0][0].describe
            view.findViewById<TextView>(R.id.text_flow_chart_content).setTextColor(ContextCompat.getColor(context, R.color.content))
        } else {
            val textFlowContentSub = view.findViewById<TextView>(R.id.text_flow_chart_content)
            textFlowContentSub.text = item.content
            view.findViewById<TextView>(R.id.text_flow_chart_content).setTextColor(ContextCompat.getColor(context, item.contentColor))
        }
    }

    /**
     * Every attached CENTRAL_ATTRIBUTE_DATE top item receives the same Term. When such an item
     * opened the condition page, only that item applies it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onAttrEvent(term: Term) {
        if (attrTarget != null && attrTarget !== localItem)
            return
        // Other item types receive the event too but ignore it.
        if (localItem.type == LocalFlowItem.CENTRAL_ATTRIBUTE_DATE) {
            localItem.terms.clear()
            val list = arrayListOf<Term>()
            list.add(term)
            localItem.terms.add(list)
            // A type 1 (attribute) term goes to the expand text. Any other type replaces the main
            // content text.
            if (term.type == 1) {
                localItem.contentExpand = term.describe
            } else {
                localItem.content = term.describe
            }
            updateItemView(localItem, content)
        }
    }

    @Subscribe
    fun onSelectMail(mail: FlowChartMailSelect) {
        // Only selection results are applied, and only by MAIL items. When a MAIL item opened
        // the selection, only that item takes the mail.
        if (mail.type != FlowChartMailSelect.ACTION_SELECT)
            return
        if (mailTarget != null && mailTarget !== localItem)
            return
        // Only MAIL items apply the selection. The new term stores the mail id, and the subject
        // serves as both the term's describe and the node content.
        when (localItem.type) {
            LocalFlowItem.MAIL -> {
                localItem.terms.clear()
                val term = Term()
                term.marketingMailId = mail.getMarketingMail().marketingMailId
                term.describe = mail.getMarketingMail().subject
                val list = arrayListOf<Term>()
                list.add(term)
                localItem.terms.add(list)
                localItem.content = mail.getMarketingMail().subject
                updateItemView(localItem, content)
            }
        }

    }

    /**
     * Shared by every instance of this class. While a target is null, every item of the matching
     * type applies the next result.
     */
    companion object {
        private var mailTarget: LocalFlowItem? = null
        private var attrTarget: LocalFlowItem? = null
    }

}
