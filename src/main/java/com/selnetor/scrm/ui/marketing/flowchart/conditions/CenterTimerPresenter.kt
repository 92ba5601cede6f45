/*
 * Lets the user pick a date and optionally tick a loop-trigger box, then hands the result back to
 * the calling screen. getContentView inflates the layout and binds the lateinit views, so it must
 * run before save or the picker. A pick in the date picker writes the formatted date, sets
 * dateSelected and calls nextCanUse on the view. canConfirm is gated on that flag, and save posts
 * a Term on EventBus, returns an Intent result and finishes the activity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.utils.TimePickUtil
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class CenterTimerPresenter(val mActivity: Activity, mView: ConditionView)
    : ConditionBasePresenter(mActivity, mView) {

    /**
     * Reset to the current time in getContentView and passed to the date picker.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Read lazily on first access, so the intent is queried only when getContentView checks it.
     */
    private val data: String? by lazy { mActivity.intent.getStringExtra("SELECT_CREATEN_DATA") }

    /**
     * Set only by a picker selection; a date prefilled from the intent leaves it false.
     */
    private var dateSelected = false

    private lateinit var selectDate: TextView
    private lateinit var checkLooper: CheckBox

    override fun canConfirm(): Boolean {
        if (!dateSelected) {
            mView?.showMessage(mActivity.resources.getString(R.string.market_mail_please_select_a_date))
        }
        return dateSelected
    }

    override fun confirm() {

    }

    /**
     * The selected text is read three times, as the Term value and description and as the
     * select_time extra.
     */
    override fun save() {
        val term = Term()
        term.value = selectDate.text.toString()
        term.describe = selectDate.text.toString()
        term.type = 2
        EventBus.getDefault().post(term)
        val intent = Intent()
        intent.putExtra("select_time", selectDate.text.toString())
        intent.putExtra("loop_trigger", checkLooper.isChecked)
        mActivity.setResult(Activity.RESULT_OK, intent)
        mActivity.finish()
    }

    override fun canSave(): Boolean = true

    override fun hasRestorableState(): Boolean = false

    override fun isConfirmEnabled(): Boolean = false

    /**
     * Inflated with a null parent, so the root layout's own parameters are not applied.
     */
    override fun getContentView(): View {
        val view = mActivity.layoutInflater
                .inflate(R.layout.activity_center_time_select, null)
        calendar.time = Date()
        selectDate = view.findViewById(R.id.tv_select_date)
        checkLooper = view.findViewById(R.id.cb_loop_trigger)
        selectDate.setOnClickListener {
            showDatePicker(calendar)
        }
        val checkLooperText = view.findViewById<LinearLayout>(R.id.ll_check_loop_trigger)
        checkLooperText.setOnClickListener {
            checkLooper.isChecked = !checkLooper.isChecked
        }
        // Prefills the label only; dateSelected is not changed here.
        if (!TextUtils.isEmpty(data)) {
            selectDate.text = data
        }
        return view
    }

    /**
     * 获取界面标题名称
     * @return 标题名称
     */
    override fun getTitle(): String {
        return mActivity.resources.getString(R.string.market_mail_select_center_date)
    }

    private fun showDatePicker(calendar: Calendar) {
        TimePickUtil.createDatePickerInRange(mActivity,
                Calendar.getInstance(), calendar, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val selectedDate = Calendar.getInstance()
                selectedDate.time = date
                selectDate.text = formatDate(selectedDate)
                // Guards nextCanUse so that an empty formatted string leaves the flag unchanged.
                if (!TextUtils.isEmpty(selectDate.text)) {
                    dateSelected = true
                    mView?.nextCanUse()
                }
            }
        }).show(true)
    }

    /**
     * Calendar.MONTH is zero-based, hence +1. The year, the month and the day go through twoDigits.
     */
    private fun formatDate(calendar: Calendar): String {
        return (twoDigits(calendar.get(Calendar.YEAR))
                + "-" + twoDigits(calendar.get(Calendar.MONTH) + 1)
                + "-" + twoDigits(calendar.get(Calendar.DAY_OF_MONTH)))
    }

    /**
     * Pads single digits, so 7 becomes "07", while 12 or a four-digit year pass through unchanged.
     */
    private fun twoDigits(i: Int): String {
        return if (i < 10) "0$i" else "$i"
    }

    companion object
}
