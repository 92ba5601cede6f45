/*
 * Presents the timer condition step of a marketing flowchart: the user picks whether the next step
 * runs at once, after a day, hour and minute delay, or at a chosen date and time, and the choice
 * is saved as a Term. getContentView must run first, since it inflates the layout once, fills
 * btnList and posts a runnable that restores the selection from the first term of
 * TermsHelper.localFlowItem. Clicks route through onClick, which switches the checked radio
 * button, toggles the delay and time panels and opens the pickers, and each change of canProceed
 * is pushed to the view as next enabled or disabled. save reads the checked button, builds the
 * Term, hands it to TermsHelper.placeTerm, posts the branch and FlowSelectedEvent events and
 * finishes the activity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.TimePickUtil
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.format.DateTimeFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shares mActivity and mView with ConditionBasePresenter and registers itself as the click
 * listener for each option row, radio button and time field in the inflated layout.
 */
class TimerPresenter(val mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView),
    View.OnClickListener {
    /**
     * Same layout that formatDate produces, so text written into tv_in_time parses back with this
     * pattern in onClick.
     */
    private val datePattern = "yyyy-MM-dd HH:mm"
    // Enables or disables the "next" action of the view along with the state
    private var canProceed: Boolean = false
        set(value) {
            field = value
            if (value) {
                mView?.nextCanUse()
            } else {
                mView?.nextCanNotUse()
            }
        }
    /**
     * Inflated once on first access with no parent; each findViewById below searches this single
     * tree, so state held in its views persists between calls.
     */
    private val content: View by lazy { mActivity.layoutInflater.inflate(R.layout.activity_flow_execute_timer, null) }
    /**
     * Delay in seconds stored as the term value for the delayed option; stays 0 until the duration
     * picker or a restored term sets it.
     */
    private var delaySeconds: Int = 0
    /**
     * Holds the three option buttons; being lateinit, save and checkButton throw
     * UninitializedPropertyAccessException if they run before getContentView.
     */
    private lateinit var btnList: ArrayList<RadioButton>

    override fun getTitle(): String = mActivity.resources.getString(R.string.market_mail_timer_condition)

    override fun isConfirmEnabled(): Boolean = false

    override fun getContentView(): View {
        val rbAtOnce = content.findViewById<RadioButton>(R.id.rb_at_once)
        val rbDelayed = content.findViewById<RadioButton>(R.id.rb_delayed)
        val rbAttr = content.findViewById<RadioButton>(R.id.rb_attribute_date)
        btnList = arrayListOf(rbAtOnce, rbDelayed, rbAttr)
        // Each option is clickable on both its row and its radio button, and both ids lead to the
        // same branch in onClick.
        content.findViewById<LinearLayout>(R.id.ll_at_once).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_at_once).setOnClickListener(this)
        content.findViewById<LinearLayout>(R.id.ll_delayed).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_delayed).setOnClickListener(this)
        content.findViewById<LinearLayout>(R.id.ll_dynamic_time).setOnClickListener(this)
        content.findViewById<RadioButton>(R.id.rb_attribute_date).setOnClickListener(this)
        content.findViewById<TextView>(R.id.tv_delayed_time).setOnClickListener(this)
        content.findViewById<TextView>(R.id.tv_in_time).setOnClickListener(this)

        // Should update view at next frame
        content.findViewById<RadioButton>(R.id.rb_at_once).post {
            val rbAtOnce = content.findViewById<RadioButton>(R.id.rb_at_once)
            // Defaults to the at-once option with next enabled; a saved term of type 2 or 3 then
            // overrides the selection, and any other type keeps this default.
            checkButton(rbAtOnce)
            canProceed = true

            // Reads only the first term of the first group; an empty list throws, and a null term
            // matches no branch of the when.
            val firstGroup = TermsHelper.localFlowItem.terms[0]
            val term = firstGroup[0]
            when (term?.type) {
                2 -> {
                    val tvDelayedTime = content.findViewById<TextView>(R.id.tv_delayed_time)
                    tvDelayedTime.text = DateFormatUtils.formatDuration(term.value)
                    // Example: a saved value of "3600" is shown through formatDuration and sets
                    // delaySeconds to 3600, so save writes it back unchanged; a non-integer value
                    // throws NumberFormatException.
                    setDelaySeconds(term.value.toInt())
                    val llDelayedTime = content.findViewById<LinearLayout>(R.id.ll_delayed_time)
                    llDelayedTime.visibility = View.VISIBLE
                    val llInTime = content.findViewById<LinearLayout>(R.id.ll_in_time)
                    llInTime.visibility = View.GONE
                    val rbDelayed = content.findViewById<RadioButton>(R.id.rb_delayed)
                    checkButton(rbDelayed)
                }
                3 -> {
                    val tvInTime = content.findViewById<TextView>(R.id.tv_in_time)
                    // The value is read as a Long and rendered with datePattern, so a later tap on
                    // tv_in_time can parse the text back.
                    tvInTime.text = DateFormatUtils.formatDate(term.value.toLong(), datePattern)
                    val llDelayedTime = content.findViewById<LinearLayout>(R.id.ll_delayed_time)
                    llDelayedTime.visibility = View.GONE
                    val llInTime = content.findViewById<LinearLayout>(R.id.ll_in_time)
                    llInTime.visibility = View.VISIBLE
                    val rbAttrTime = content.findViewById<RadioButton>(R.id.rb_attribute_date)
                    checkButton(rbAttrTime)
                }
            }
        }

        return content
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_at_once, R.id.rb_at_once -> {
                val rbAtOnce = content.findViewById<RadioButton>(R.id.rb_at_once)
                checkButton(rbAtOnce)
                canProceed = true
            }
            R.id.ll_delayed, R.id.rb_delayed -> {
                val rbDelayed = content.findViewById<RadioButton>(R.id.rb_delayed)
                checkButton(rbDelayed)
                val llDelayedTime = content.findViewById<LinearLayout>(R.id.ll_delayed_time)
                llDelayedTime.visibility = View.VISIBLE
                val llInTime = content.findViewById<LinearLayout>(R.id.ll_in_time)
                llInTime.visibility = View.GONE
                // Next is disabled first and turned back on by checkTextFilled only if a duration
                // is already shown.
                canProceed = false
                val tvDelayTime = content.findViewById<TextView>(R.id.tv_delayed_time)
                checkTextFilled(tvDelayTime)
            }
            R.id.ll_dynamic_time, R.id.rb_attribute_date -> {
                val rbAttrTime = content.findViewById<RadioButton>(R.id.rb_attribute_date)
                checkButton(rbAttrTime)
                val llDelayedTime = content.findViewById<LinearLayout>(R.id.ll_delayed_time)
                llDelayedTime.visibility = View.GONE
                val llInTime = content.findViewById<LinearLayout>(R.id.ll_in_time)
                llInTime.visibility = View.VISIBLE
                val tvInTime = content.findViewById<TextView>(R.id.tv_in_time)
                // Unlike the delayed branch, canProceed here is decided only by whether a date is
                // already shown.
                checkTextFilled(tvInTime)
            }
            R.id.tv_delayed_time -> {
                showDelayPicker(v as TextView)
            }
            R.id.tv_in_time -> {
                val calendar = Calendar.getInstance()
                if (v is TextView) {
                    // An empty field opens the picker at the current time; otherwise the shown
                    // text is parsed with datePattern, and text in another format makes Joda throw
                    // IllegalArgumentException.
                    if (TextUtils.isEmpty(v.text)) {
                        calendar.time = Date()
                    } else {
                        calendar.time =
                            DateTime.parse(v.text.toString(), DateTimeFormat.forPattern(datePattern)).toDate()
                    }
                    showTimePicker(calendar, v)
                }
            }
        }
    }

    private fun checkTextFilled(textView: TextView) {
        // True whenever the field shows any text; its content is not checked.
        canProceed = !TextUtils.isEmpty(textView.text)
    }


    /**
     * Reports the canProceed flag that onClick and both pickers keep up to date.
     */
    override fun canConfirm(): Boolean {
        return canProceed
    }

    override fun confirm() {

    }

    /**
     * The selection is read from the radio buttons rather than from a state field; checkButton
     * keeps at most one checked, and with none checked the term is saved with type 0 and empty
     * text and value.
     */
    override fun save() {
        var text: String = ""
        var value: String = ""
        var type = 0
        for (button in btnList) {
            if (button.isChecked) {
                when (button.id) {
                    R.id.rb_at_once -> {
                        type = 1
                        text = mActivity.getString(R.string.market_mail_flow_do_the_next_step)
                        value = "0"
                    }
                    R.id.rb_attribute_date -> {
                        type = 3
                        text = String.format(
                            Locale.getDefault(),
                            mActivity.getString(R.string.market_mail_flow_do_the_next_step_in_time),
                            content.findViewById<TextView>(R.id.tv_in_time).text.toString()
                        )
                        // Stores TimeUtils.parseTime of the shown text in TimeUtils.minuteFormat,
                        // integer-divided by 1000.
                        value = (TimeUtils.parseTime(
                            content.findViewById<TextView>(R.id.tv_in_time).text.toString(),
                            TimeUtils.minuteFormat
                        ) / 1000).toString()
                    }
                    R.id.rb_delayed -> {
                        type = 2
                        text = String.format(
                            Locale.getDefault(),
                            mActivity.getString(R.string.market_mail_flow_do_the_next_step_delayed),
                            content.findViewById<TextView>(R.id.tv_delayed_time).text.toString()
                        )
                        // delaySeconds is set through setDelaySeconds, by the duration picker or
                        // from the saved term when the screen is reopened.
                        value = delaySeconds.toString()
                    }
                }
            }
        }

        val term = Term()
        term.type = type
        term.value = value
        term.describe = text

        // The placed term list is wrapped in a branch event and posted before FlowSelectedEvent,
        // and the activity is closed only after both posts.
        val terms = TermsHelper.placeTerm(term)
        EventBus.getDefault().post(
            TermsHelper.createBranchEvent(
                terms
            )
        )
        EventBus.getDefault().post(FlowSelectedEvent())
        mActivity.finish()
    }

    override fun canSave(): Boolean {
        return true
    }

    /**
     * No saved state is offered here; getContentView restores the selection from TermsHelper
     * instead.
     */
    override fun hasRestorableState(): Boolean = false

    /**
     * Clears all three buttons before checking one, so exactly one stays checked even though the
     * buttons are toggled by hand.
     */
    private fun checkButton(button: RadioButton) {
        for (buttons in btnList) {
            buttons.isChecked = false
        }
        button.isChecked = true
    }

    fun setDelaySeconds(delaySeconds: Int) {
        this.delaySeconds = delaySeconds
    }

    @SuppressLint("SetTextI18n")
    private fun showDelayPicker(tv_delay: TextView) {
        // The three picked indexes are shown as two-digit day, hour and minute counts and summed
        // into seconds; example: 1, 2 and 30 give 86400 + 7200 + 1800 = 95400 seconds.
        val pvOptions = TimePickUtil.createOptionsDurationPicker(mActivity, OptionsPickerView.OnOptionsSelectListener { options1,
                                                                                                     options2, options3, v ->
            tv_delay.text =
                "${padNumber(options1)}${mActivity.getString(R.string.mediaDay)}${padNumber(options2)}${mActivity.getString(
                    R.string.mediaHour
                )}${padNumber(options3)}${mActivity.getString(R.string.mediaMinute)}"
            if (!TextUtils.isEmpty(tv_delay.text)) {
                canProceed = true
                setDelaySeconds(options1 * DateTimeConstants.SECONDS_PER_DAY + options2 *
                        DateTimeConstants.SECONDS_PER_HOUR +
                        options3 * DateTimeConstants.SECONDS_PER_MINUTE)
            }
        })
        pvOptions.show(true)
    }

    private fun showTimePicker(cal: Calendar, tv: TextView) {
        // Seeded with cal, so the picker opens at the field's current time or at now.
        val builder = TimePickUtil.buildDatePicker(mActivity, null, cal, booleanArrayOf( true, true, true, true, true, false),
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // Times earlier than the moment of selection are rejected: the field is
                    // cleared, next is disabled and a toast is shown.
                    if (date.before(Date())) {
                        ToastUtils.show(mActivity, mActivity.getString(R.string.text_time_later_now))
                        tv.text = ""
                        canProceed = false
                    } else {
                        val doneDate = Calendar.getInstance()
                        doneDate.time = date
                        tv.text = formatDate(doneDate)
                        if (!TextUtils.isEmpty(tv.text)) {
                            canProceed = true
                        }
                    }
                }
            })
        builder.show(true)
    }

    private fun formatDate(doneDate: Calendar): String {
        // Calendar.MONTH is zero-based, hence the + 1; month index 2 becomes "03" and hour 9
        // becomes "09", matching datePattern.
        return padNumber(doneDate[Calendar.YEAR]) + "-" + padNumber(doneDate[Calendar.MONTH] + 1) + "-" + padNumber(
            doneDate[Calendar.DAY_OF_MONTH]
        ) +
                " " + padNumber(doneDate[Calendar.HOUR_OF_DAY]) + ":" + padNumber(doneDate[Calendar.MINUTE])
    }


    private fun padNumber(month: Int): String {
        // Adds one leading zero to values below 10, so 7 becomes "07" while 12 and a four-digit
        // year stay unchanged.
        return if (month < 10) "0$month" else month.toString()
    }

    companion object
}
