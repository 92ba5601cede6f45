/*
 * Presenter for a flow condition step that offers two choices: a "today" option that enables the
 * next button at once, or a date range whose two text fields are filled from a date picker. Clicks
 * go through onClick to selectButton, showTimePicker and updateNextState, and nextEnabled mirrors
 * the last state pushed to the view. On submit the checked radio button becomes a Rules key and
 * value, which TermsHelper stores before two EventBus events are posted. createView must run
 * first, since it assigns btnList and the click listeners.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.TimePickUtil
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class VisitorCommentPresenter(val mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView), View.OnClickListener {

    /**
     * Changed only through updateNextState, and reported by isNextEnabled.
     */
    private var nextEnabled = false

    /**
     * Matches the output of formatDate, so a date already shown in a field can be parsed back to
     * open the picker on that day.
     */
    private val datePattern = "yyyy-MM-dd"

    /**
     * Assigned in createView; onClick, selectButton and submit read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var btnList: ArrayList<RadioButton>

    /**
     * Inflated once with no parent, so createView, onClick, the picker callback and submit all
     * share the same view tree and look up their widgets inside it.
     */
    private val content by lazy {
        mActivity.layoutInflater.inflate(R.layout.activity_visitor_attributes, null)
    }

    override fun createView(): View {
        val rbToday = content.findViewById<RadioButton>(R.id.rb_data_today)
        val rbAnd = content.findViewById<RadioButton>(R.id.rb_data_and)
        btnList = arrayListOf(rbToday, rbAnd)

        content.findViewById<LinearLayout>(R.id.ll_data_today).setOnClickListener(this)
        content.findViewById<LinearLayout>(R.id.ll_data_and_between).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_data_today).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_data_and).setOnClickListener(this)
        // This step ends the flow, so its next button carries the complete label and leads to
        // submit.
        mView.nextTextSet(mActivity.getString(R.string.complete))
        content.findViewById<TextView>(R.id.tv_data_and_between).setOnClickListener(this)
        content.findViewById<TextView>(R.id.tv_data_and).setOnClickListener(this)

        return content
    }

    override fun reset() {}

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.rb_data_today, R.id.ll_data_today -> {
                val rbToday = content.findViewById<RadioButton>(R.id.rb_data_today)
                selectButton(rbToday)
                // The today option needs no further input, while the range option below keeps next
                // disabled until both dates are picked.
                updateNextState(true)
            }
            R.id.rb_data_and, R.id.ll_data_and_between -> {
                val rbAnd = content.findViewById<RadioButton>(R.id.rb_data_and)
                selectButton(rbAnd)
                updateNextState(false)
            }
            R.id.tv_data_and_between, R.id.tv_data_and -> {

                val rbAnd = content.findViewById<RadioButton>(R.id.rb_data_and)
                // Tapping a date field while the range option is unchecked switches to range mode;
                // selectButton also empties both fields and next is disabled.
                if ((v.id == R.id.tv_data_and || v.id == R.id.tv_data_and_between) && !rbAnd.isChecked) {
                    selectButton(rbAnd)
                    updateNextState(false)
                } else {
                    val rbToday = content.findViewById<RadioButton>(R.id.rb_data_today)
                    if (rbToday.isChecked) {
                        selectButton(rbToday)
                    }
                }
                // An empty field opens the picker at the current time; otherwise the text is
                // parsed, so "2024-03-05" opens on 5 March 2024. In this class the fields are only
                // ever set to empty or to formatDate output.
                val calendar = Calendar.getInstance()
                if (v is TextView) {
                    if (TextUtils.isEmpty(v.text)) {
                        calendar.time = Date()
                    } else {
                        calendar.time = DateTime.parse(v.text.toString(), DateTimeFormat.forPattern(datePattern)).toDate()
                    }
                    showTimePicker(calendar, v)
                }
            }
        }
    }

    private fun selectButton(view: RadioButton) {
        for (radioButton in btnList) {
            radioButton.isChecked = false
        }
        view.isChecked = true
        // Any selection clears both range dates, so a range always starts empty after switching
        // options.
        content.findViewById<TextView>(R.id.tv_data_and_between).text = ""
        content.findViewById<TextView>(R.id.tv_data_and).text = ""
    }

    private fun showTimePicker(calendar: Calendar, textView: TextView) {
        TimePickUtil.createTimePicker(mActivity, calendar, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) {
                val calender = Calendar.getInstance()
                calender.time = date
                textView.text = formatDate(calender)
                // Next is enabled when today is checked, or when both range fields hold text after
                // this pick.
                var nextState = false
                if (content.findViewById<RadioButton>(R.id.rb_data_today).isChecked) {
                    nextState = true
                } else if (content.findViewById<RadioButton>(R.id.rb_data_and).isChecked) {
                    // both ends of the range must be filled in
                    if (!TextUtils.isEmpty(content.findViewById<TextView>(R.id.tv_data_and_between)
                                    .text.toString()))
                        if (!TextUtils.isEmpty(content.findViewById<TextView>(R.id.tv_data_and).text.toString())) {
                            nextState = true
                        }
                }
                // Only a true result is pushed, so a pick never disables a button that is already
                // enabled.
                if (nextState) {
                    updateNextState(nextState)
                }
            }
        }).show(true)
    }

    private fun formatDate(calendar: Calendar): String {
        // The year, month and day all go through twoDigits, so 5 March 2024 becomes "2024-03-05"
        // and 5 November 2024 becomes "2024-11-05".
        val formatDate = twoDigits(calendar.get(Calendar.YEAR)) + "-" + twoDigits(calendar.get(Calendar.MONTH) + 1) + "-" + twoDigits(calendar.get(Calendar.DAY_OF_MONTH))
        return formatDate
    }

    /**
     * Pads values below 10 with a zero, so 7 becomes "07", while 12 and 2024 pass through
     * unchanged.
     */
    private fun twoDigits(int: Int): String {
        return if (int < 10) {
            "0$int"
        } else {
            "$int"
        }
    }

    /**
     * The single place that keeps nextEnabled and the view's button state in step.
     */
    private fun updateNextState(nextState: Boolean) {
        nextEnabled = nextState
        if (nextState)
            mView.nextCanUse()
        else
            mView.nextCanNotUse()
    }

    override fun showsBackButton(): Boolean {
        return true
    }

    override fun getFactorLabel(): String {
        return mActivity.getString(R.string.market_mail_flow_limitation_factor)
    }

    override fun isSkippable(): Boolean {
        return false
    }

    override fun showsTitle(): Boolean {
        return true
    }

    override fun isNextEnabled(): Boolean {
        return nextEnabled
    }

    override fun submit() {
        val rules = Rules()
        // selectButton leaves one button checked, so only one branch normally sets the key and
        // value.
        for (radioButton in btnList) {
            if (radioButton.isChecked) {
                when (radioButton.id) {
                    R.id.rb_data_and -> {
                        rules.key = "bw"
                        // The tv_data_and text is passed as the start and the tv_data_and_between
                        // text as the end of the range label.
                        rules.setValue(buildRangeLabel(content.findViewById<TextView>(R.id.tv_data_and).text.toString(), content.findViewById<TextView>(R.id.tv_data_and_between).text.toString()))
                    }
                    R.id.rb_data_today -> {
                        rules.key = "all"
                        rules.setValue("无限制")
                    }
                }
            }
        }
        // the description joins the rule values with "-"
        val descripBuilder = StringBuilder()
        for (value in rules.value) {
            descripBuilder.append(value).append("-")
        }
        // Drops the trailing separator, so values "a" and "b" give "a-b-" and then "a-b".
        val describe = descripBuilder.toString().substring(0, descripBuilder.length - 1)
        rules.describe = describe
        // The rule is stored before the terms are read back and posted, so the posted event
        // includes it.
        TermsHelper.addRule(rules)
        EventBus.getDefault().post(TermsHelper.toEvent(TermsHelper.getTerms(1)))
        EventBus.getDefault().post(FlowSelectedEvent())
    }

    /**
     * Joins three resource strings around the two dates in a fixed order: intime text, start, and
     * text, end, between text.
     */
    private fun buildRangeLabel(start: String, end: String): String {
        val appString = mActivity.getString(R.string.market_mail_flow_intime) + start +
                mActivity.getString(R.string.market_mail_flow_and) + end +
                mActivity.getString(R.string.market_mail_flow_between)
        return appString
    }
}
