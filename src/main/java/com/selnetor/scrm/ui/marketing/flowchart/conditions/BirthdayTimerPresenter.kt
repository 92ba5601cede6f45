/*
 * Builds a birthday condition from either a "today" option or a start–end date range, and adds it
 * to the shared terms before moving on. createView inflates and wires the layout, then asks the
 * server for trigger keys, which are kept as tags on the two option rows. onClick keeps exactly
 * one option checked and opens a date picker for the tapped field. The picker callback validates
 * the range and toggles the Next button through updateNextState, which also records the state that
 * isConfigured reports. onNext reads the checked option and its tag, builds a Rules object,
 * registers it with TermsHelper and opens the next condition screen.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Trigger
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.TimePickUtil

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_flow_birthday_timer.view.*

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * 生日消息类型流程
 */

class BirthdayTimerPresenter(val mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView), View.OnClickListener {
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Filled only in createView, so resetSelection and every click path that calls it depend on
     * createView having run first.
     */
    private lateinit var btnList: ArrayList<RadioButton>

    /**
     * Inflated once with no parent and shared by every method, so the view returned by createView
     * is the same one that onNext and the picker read.
     */
    private val content by lazy { mActivity.layoutInflater.inflate(R.layout.activity_flow_birthday_timer, null) }
    /**
     * Must match what formatDate produces, because picked text is parsed back with this pattern
     * when reopening the picker and when comparing range ends.
     */
    private val dateFormat: String= "yyyy-MM-dd"

    /**
     * The rule key comes from the tag loadTriggers stored, so if the trigger request has not
     * succeeded the method returns without adding a rule or leaving the page.
     */
    override fun onNext() {
        val rules = Rules()
        if (content.rb_data_today.isChecked) {
            rules.key = content.ll_data_today.tag as? String ?: return
            rules.setValue(content.tv_data_today.text.toString())
            rules.describe = "${rules.value[0]}${mActivity.getString(R.string.market_mail_flow_today)}"
        } else {
            rules.key = content.ll_data_and_between.tag as? String ?: return
            // The start date is passed before the end date, so the rule's values follow the range
            // order.
            rules.setValue(content.tv_data_and.text.toString())
            rules.setValue(content.tv_data_and_between.text.toString())
            rules.describe = formatTimeRange(content.tv_data_and.text.toString(), content.tv_data_and_between.text.toString())
        }
        // The rule is added to TermsHelper before the page closes, so the terms handed to
        // ConditionActivity already include it.
        TermsHelper.addRule(rules)
        closePage()
        ConditionActivity.start(mActivity, 1047, TermsHelper.getTerms(1))
    }

    /**
     * Joins the localized fragments as prefix, start, joiner, end and suffix, with no spacing
     * added beyond what the strings contain.
     */
    fun formatTimeRange(time: String, time2: String) = "${mActivity.getString(R.string.market_mail_flow_intime)}$time${mActivity.getString(R.string.market_mail_flow_and)}$time2${mActivity.getString(R.string.market_mail_flow_between)}"

    /**
     * Reports the last value set by updateNextState, so it stays false until the picker callback
     * confirms complete input.
     */
    override fun isConfigured(): Boolean {
        return nextEnabled
    }

    override fun onDestroy() {
    }

    override fun createView(): View {
        btnList = arrayListOf(content.rb_data_today, content.rb_data_and)

        content.ll_data_today.setOnClickListener(this)
        content.ll_data_and_between.setOnClickListener(this)

        content.rb_data_today.setOnClickListener(this)
        content.rb_data_and.setOnClickListener(this)

        content.tv_data_and_between.setOnClickListener(this)
        content.tv_data_and.setOnClickListener(this)
        content.tv_data_today.setOnClickListener(this)

        // Relabels the Next button with the "complete" string, since this step finishes the flow.
        mView.nextTextSet(mActivity.resources.getString(R.string.complete))

        // Runs asynchronously, so the row tags may still be unset when the view is first shown.
        loadTriggers()
        return content
    }

    override fun isSearchVisible(): Boolean {
        return false
    }

    override fun isNextVisible(): Boolean {
        return true
    }

    override fun isBackVisible(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return mActivity.intent.getStringExtra("title_name")
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            // Tapping the button or its row selects that option, clears all date text and disables
            // Next until new dates are picked.
            R.id.rb_data_today, R.id.ll_data_today -> {
                resetSelection(content.rb_data_today)
                updateNextState(false)
            }
            R.id.rb_data_and, R.id.ll_data_and_between -> {
                resetSelection(content.rb_data_and)
                updateNextState(false)
            }
            R.id.tv_data_and_between, R.id.tv_data_and, R.id.tv_data_today -> {
                // Tapping a range date while "today" is selected switches to the range option
                // first, which also clears every date field.
                if (v.id == R.id.tv_data_and || v.id == R.id.tv_data_and_between) {
                    if (!content.rb_data_and.isChecked) {
                        resetSelection(content.rb_data_and)
                        updateNextState(false)
                    }
                }
                // Only a tap on the today field while its option is unchecked reaches the else
                // branch. Any other tap skips the switch.
                if (v.id != R.id.tv_data_today || content.rb_data_today.isChecked)
                else {
                    resetSelection(content.rb_data_today)
                    updateNextState(false)
                }
                // The picker opens on the current date when the field is empty and otherwise on
                // the parsed text. After an option switch the field has just been cleared, so it
                // opens on now.
                val now = Calendar.getInstance()
                (v as? TextView)?.let { view ->
                    if (TextUtils.isEmpty(view.text)) {
                        now.time = Date()
                    } else {
                        now.time = DateTime.parse(view.text.toString(), DateTimeFormat.forPattern(dateFormat)).toDate()
                    }
                    showTimePicker(now, view)
                }
            }
        }
    }

    /**
     * Unchecks every button before checking the given one, so the options behave as one exclusive
     * group. All three date texts are cleared, so switching options discards earlier picks.
     */
    private fun resetSelection(view: RadioButton) {
        btnList.forEach { it.isChecked = false }
        view.isChecked = true

        content.tv_data_and_between.text = ""
        content.tv_data_and.text = ""
        content.tv_data_today.text = ""
    }

    private fun showTimePicker(calendar: Calendar, textView: TextView) {
        // 选择时间
        TimePickUtil.create(mActivity, calendar, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val now = Calendar.getInstance()
                now.time = date
                // The text is written before validation. The checks below clear it again if the
                // range turns out inverted.
                textView.text = formatDate(now)

                // the end date may not lie before the start date
                if (textView.id == R.id.tv_data_and_between && !TextUtils.isEmpty(content.tv_data_and.text)) {
                    val startDate = DateTime.parse(content.tv_data_and.text.toString(), DateTimeFormat.forPattern(dateFormat)).toDate()
                    // Only a strictly earlier end is rejected. A difference of zero, a one-day
                    // range, passes.
                    if (date!!.time - startDate.time < 0) {
                        textView.text = ""
                        ToastUtils.show(mActivity, mActivity.getString(R.string.market_mail_flow_start_time_cannot_be_greater_than_end_time))
                        return
                    }
                }
                // the start date may not lie after the end date
                if (textView.id == R.id.tv_data_and && !TextUtils.isEmpty(content.tv_data_and_between.text)) {
                    // The start is read from the field just written, because textView is
                    // tv_data_and in this branch.
                    val startDate = DateTime.parse(textView.text.toString(), DateTimeFormat.forPattern(dateFormat)).toDate()
                    val endDate = DateTime.parse(content.tv_data_and_between.text.toString(), DateTimeFormat.forPattern(dateFormat)).toDate()
                    if (endDate.time - startDate.time < 0) {
                        textView.text = ""
                        updateNextState(false)
                        ToastUtils.show(mActivity, mActivity.getString(R.string.market_mail_flow_start_time_cannot_be_greater_than_end_time))
                        return
                    }
                }
                // The today option needs only its single field to enable Next.
                if (content.rb_data_today.isChecked && !TextUtils.isEmpty(content.tv_data_today.text.toString())) {
                    updateNextState(true)
                    return
                }

                // The range option enables Next only when both ends are filled. Otherwise the
                // current Next state is left unchanged.
                if (!content.rb_data_and.isChecked) return
                if (TextUtils.isEmpty(content.tv_data_and_between.text.toString())) return
                if (TextUtils.isEmpty(content.tv_data_and.text.toString())) return

                updateNextState(true)
            }
        }).show(true)
    }

    /**
     * 日期转换
     */
    private fun formatDate(calendar: Calendar): String {
        // Calendar.MONTH counts from zero. For example, month index 2 with day 5 gives "03" and
        // "05", joined by dashes after the year.
        val time = "${padTwoDigits(calendar.get(Calendar.YEAR))}-"
        var month = calendar.get(Calendar.MONTH)
        month++
        val mon = "${padTwoDigits(month)}-"
        val day = padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
        return "$time$mon$day"
    }

    /**
     * Adds a leading zero below ten. For example, 9 gives "09" and 12 gives "12", which keeps the
     * fixed-width yyyy-MM-dd shape.
     */
    private fun padTwoDigits(i: Int): String {
        return if (i < 10) {
            "0$i"
        } else {
            "$i"
        }
    }

    /**
     * Shows loading, then stores the "eq" key on the today row and the "bw" key on the range row.
     * Other keys in the response are ignored.
     */
    private fun loadTriggers() {
        mView.showLoading()
        apiStore.getTriggers("contacts", "birth_day")
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<Trigger>>() {
                    override fun onSuccess(triggers: ArrayList<Trigger>?) {
                        triggers?.forEach {
                            if (TextUtils.equals(it.key, "eq")) content.ll_data_today.tag = it.key
                            if (TextUtils.equals(it.key, "bw")) content.ll_data_and_between.tag = it.key
                        }
                    }

                    // Hides the loading indicator that loadTriggers showed before the request.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        // A null failure message is dropped without any feedback to the user.
                        if (msg != null) mView.showMessage(msg)
                    }
                })
    }

    /**
     * 是配置完成
     */
    private var nextEnabled: Boolean = false
    /**
     * Keeps nextEnabled and the Next button's enabled look in step, so isConfigured matches what
     * the user sees.
     */
    private fun updateNextState(b: Boolean) {
        nextEnabled = b
        if (b) {
            mView.nextCanUse()
        } else {
            mView.nextCanNotUse()
        }
    }

    companion object

}
