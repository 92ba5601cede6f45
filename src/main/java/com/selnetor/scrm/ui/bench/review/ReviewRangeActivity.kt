/*
 * Lets the user pick a date range from four presets or a custom start and end, then broadcasts it
 * as a ChoseTimeRangeEvent and closes. The event carries the selected view's id, two yyyy-MM-dd
 * strings and a title. The left-hand options share one highlighted selection held in selectedView.
 * Choosing Custom reveals and enables the two date fields, while any preset hides them and clears
 * their text and stored millis. On resume the activity registers with the default EventBus, so a
 * sticky ChoseTimeRangeEvent reaches setTimeRange, which restores the previous choice and then
 * removes that event.
 */
package com.selnetor.scrm.ui.bench.review

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.ChoseTimeRangeEvent
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.TimePickUtil
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * 日期选择
 */
class ReviewRangeActivity : CrmBaseActivity<BasePresenter<Any>>(), View.OnClickListener {
    /**
     * The highlighted range option; its id picks the branch in submitTimeRange and becomes the
     * posted event's type.
     */
    private var selectedView: TextView? = null

    //自定义的开始时间
    private var customStartTime: Long = 0

    //自定义的结束时间
    private var customEndTime: Long = 0

    override fun initContentView(): Int {
        return R.layout.activity_review_range
    }

    override fun initVariables() {

    }

    override fun createPresenter(): BasePresenter<Any> {
        // An anonymous subclass with no overrides.
        return object : BasePresenter<Any>(this) {

        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Yesterday stays selected until another option is tapped or a sticky event restores one.
        selectedView = findViewById(R.id.tvYesterday)
        // The start and end fields stay disabled until Custom is selected, so they cannot open a
        // date picker before then.
        findViewById<TextView>(R.id.tvStart).isEnabled = false
        findViewById<TextView>(R.id.tvEnd).isEnabled = false

        findViewById<TextView>(R.id.tvYesterday).setOnClickListener(this)
        findViewById<TextView>(R.id.tvThisWeek).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLastWeek).setOnClickListener(this)
        findViewById<TextView>(R.id.tvThisMonth).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCustom).setOnClickListener(this)
        findViewById<TextView>(R.id.tvStart).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEnd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    /**
     * Confirm submits, and the start and end fields open a date picker preset to now. Every other
     * registered view is handled as a left-hand range option.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tvConfirm) {
            submitTimeRange()
        } else if (v.id == R.id.tvStart) {
            //点击了自定义时间开始按钮
            TimePickUtil.createDatePicker(this, Calendar.getInstance(), object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // The millis feed the checks in submitTimeRange, while the text is what gets
                    // posted.
                    customStartTime = date.time
                    findViewById<TextView>(R.id.tvStart).text = DateTime(date).toString("yyyy-MM-dd")
                }
            }).show(true)
        } else if (v.id == R.id.tvEnd) {
            //点击了自定义时间结束按钮
            TimePickUtil.createDatePicker(this, Calendar.getInstance(), object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    customEndTime = date.time
                    findViewById<TextView>(R.id.tvEnd).text = DateTime(date).toString("yyyy-MM-dd")
                }
            }).show(true)
        } else {
            //下面内容为 点击左侧按钮避免重复处理
            if (selectedView == v) return
            // Swaps the highlight: the new option gets the primary colour and the previous one
            // goes back to the main text colour.
            val oldView = selectedView
            selectedView = v as TextView
            selectedView?.setTextColor(resources.getColor(R.color.colorPrimary))
            oldView?.setTextColor(resources.getColor(R.color.res_colorTextMain))

            if (selectedView == findViewById<TextView>(R.id.tvCustom)) {
                findViewById<LinearLayout>(R.id.ll_custom_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvStart).isEnabled = true
                findViewById<TextView>(R.id.tvEnd).isEnabled = true
            } else {
                // Leaving Custom wipes both custom dates, so returning to Custom starts with empty
                // fields and the emptiness checks in submitTimeRange apply again.
                findViewById<LinearLayout>(R.id.ll_custom_time).visibility = View.GONE
                findViewById<TextView>(R.id.tvStart).isEnabled = false
                findViewById<TextView>(R.id.tvEnd).isEnabled = false
                findViewById<TextView>(R.id.tvStart).text = ""
                findViewById<TextView>(R.id.tvEnd).text = ""
                customStartTime = 0
                customEndTime = 0
            }
        }
    }

    /**
     * Any selected id not matched below leaves both dates empty, so nothing is posted and the
     * screen stays open.
     */
    private fun submitTimeRange() {
        var startDate = ""
        var endDate = ""
        var title = ""
        when (selectedView?.id) {
            R.id.tvYesterday -> {
                // Yesterday is a single-day range, so start and end are the same string.
                startDate = formatDaysAgo(1)//昨天
                title = findViewById<TextView>(R.id.tvYesterday).text.toString()
                endDate = startDate
            }
            R.id.tvThisWeek -> {
                startDate = formatThisWeekMonday()//周一
                endDate = formatDaysAgo(0)//当天
                title = findViewById<TextView>(R.id.tvThisWeek).text.toString()
            }
            R.id.tvLastWeek -> {
                startDate = formatLastWeekMonday()//上周一
                endDate = formatLastWeekSunday()//上周天
                title = findViewById<TextView>(R.id.tvLastWeek).text.toString()
            }
            R.id.tvThisMonth -> {
                startDate = formatThisMonthStart()//本月第一天
                endDate = formatDaysAgo(0)//当天
                title = findViewById<TextView>(R.id.tvThisMonth).text.toString()
            }
            R.id.tvCustom -> {
                startDate = findViewById<TextView>(R.id.tvStart).text.toString()
                endDate = findViewById<TextView>(R.id.tvEnd).text.toString()
                if (startDate.isEmpty()) {
                    ToastUtils.showShort(this, R.string.please_select_time_range)
                    return
                }

                if (endDate.isEmpty()) {
                    ToastUtils.showShort(this, R.string.please_select_time_range)
                    return
                }

                // Only the start is compared with the current moment; the end has no such check.
                if (customStartTime > System.currentTimeMillis()) {
                    ToastUtils.showShort(this, R.string.start_time_can_not_late_than_now)
                    return
                }

                // Both ends are truncated to midnight so a same-day range passes: start and end
                // both on day 3 of a month passes, while start on day 5 with end on day 3 is
                // rejected.
                if (DateTime(customStartTime).withTimeAtStartOfDay().isAfter(DateTime(customEndTime).withTimeAtStartOfDay())) {
                    ToastUtils.showShort(this, R.string.start_time_can_not_late_than_end_time)
                    return
                }

                // Custom ranges use the two dates joined by a tilde as their title.
                title = "$startDate~$endDate"
            }
        }
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            // The option's view id serves as the event type so setTimeRange can find the same view
            // again with findViewById.
            EventBus.getDefault().post(ChoseTimeRangeEvent(selectedView?.id
                    ?: 0, startDate, endDate, title))
            onBackPressed()
        }
    }

    /**
     * 从eventbus传递过来大参数, 回显历史选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun setTimeRange(event: ChoseTimeRangeEvent) {
        // event.type is the view id posted by submitTimeRange, so this looks up the matching
        // option.
        selectedView = findViewById(event.type)
        selectedView?.setTextColor(resources.getColor(R.color.colorPrimary))
        if (findViewById<TextView>(R.id.tvCustom).id == event.type) {
            findViewById<LinearLayout>(R.id.ll_custom_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStart).text = event.startDate
            findViewById<TextView>(R.id.tvEnd).text = event.endDate
            findViewById<TextView>(R.id.tvStart).isEnabled = true
            findViewById<TextView>(R.id.tvEnd).isEnabled = true
            // The posted strings are parsed with the same yyyy-MM-dd pattern, giving midnight of
            // each day in the default zone, which the midnight comparison in submitTimeRange also
            // uses.
            val dateTimeStart = DateTime.parse(event.startDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
            customStartTime = dateTimeStart.toDate().time
            val dateTime = DateTime.parse(event.endDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
            customEndTime = dateTime.toDate().time
        }
        // Removing the sticky event stops it being delivered again on each later register in
        // onResume.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with unregister in onPause, so events arrive only while the
        // activity is in the foreground. A sticky event present at registration is delivered
        // straight away.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private fun daysToMillis(days: Int): Long {
            // The Long literal makes the product a Long; one day gives 86,400,000 ms.
            return days * 24 * 60 * 60 * 1000L
        }

        fun formatDaysAgo(daysAgo: Int): String {
            // Subtracts whole 24-hour blocks from now and formats in the default zone; 0 gives
            // today and 1 gives yesterday.
            return DateTime(System.currentTimeMillis() - daysToMillis(daysAgo)).toString("yyyy-MM-dd")
        }

        fun formatThisWeekMonday(): String {
            // Joda's ISO weeks start on Monday (1), so this moves today back to the current week's
            // Monday, keeping the time of day.
            return DateTime().withDayOfWeek(1).toString("yyyy-MM-dd")
        }

        fun formatLastWeekMonday(): String {
            // Going back seven days lands in the previous ISO week, and day 1 gives its Monday:
            // from a Wednesday, the Monday nine days earlier.
            return DateTime().plusDays(-7).withDayOfWeek(1).toString("yyyy-MM-dd")
        }

        fun formatLastWeekSunday(): String {
            // Same shift, then day 7, the Sunday ending that week: from a Wednesday, three days
            // ago.
            return DateTime().plusDays(-7).withDayOfWeek(7).toString("yyyy-MM-dd")
        }

        fun formatThisMonthStart(): String {
            // Keeps year and month and sets day 1.
            return DateTime().withDayOfMonth(1).toString("yyyy-MM-dd")
        }
    }
}
