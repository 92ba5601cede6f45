/*
 * Lets the user pick the visit window period: "1" is week, "2" is month and "3" is a custom range
 * with start and end dates. The initial type and times come from the intent extras. Tab clicks
 * change firstType and redraw the tabs through the show*Layout methods, while the date pickers
 * fill startTime and endTime in milliseconds. The sure menu item checks a custom range and then
 * sends all three values in a TimeSetEvent on the default EventBus before finishing. The three
 * fields are shared between the click listeners and the menu handler.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.timeset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.TimeSetEvent
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.TimePickUtil
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_time_set.*
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class TimeSetActivity : CrmBaseActivity<TimeSetPresenter>(), TimeSetView {
    private var firstType = "1" // 时间设置默认周期
    /**
     * A value of 0 means no date has been chosen yet. showDefineLayout then shows placeholder
     * text, and a custom confirm is refused.
     */
    private var startTime = 0L  // 开始时间
    private var endTime = 0L     // 结束时间
    override fun createPresenter(): TimeSetPresenter = createTimeSetPresenter()

    companion object {
        // The times are epoch milliseconds, as DateTime reads them back; pass 0 for a date that is
        // not set.
        fun start(context: Context, firstType: String, startTime: Long, endTime: Long) {
            val intent = Intent(context, TimeSetActivity::class.java)
            intent.putExtra("type", firstType)
            intent.putExtra("start", startTime)
            intent.putExtra("end", endTime)
            context.startActivity(intent)
        }
    }

    /**
     * A missing start or end extra reads as 0, which means unset.
     */
    override fun initVariables() {
        intent?.let {
            firstType = it.getStringExtra("type")
            startTime = it.getLongExtra("start", 0)
            endTime = it.getLongExtra("end", 0)
        }
    }

    protected fun createTimeSetPresenter() = TimeSetPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        //初始化显示的视图
        when (firstType) {
            "1" -> showWeekLayout()
            "2" -> showMonthLayout()
            "3" -> showDefineLayout()
        }

        //点击周按钮的监听器
        tv_first_week.setOnClickListener {
            firstType = "1"
            showWeekLayout()
        }

        //点击月按钮的监听器
        tv_first_month.setOnClickListener {
            firstType = "2"
            showMonthLayout()
        }

        //点击自定义按钮的监听器
        tv_first_define.setOnClickListener {
            firstType = "3"
            showDefineLayout()
        }

        //点击自定义开始时间的监听器
        tv_first_start.setOnClickListener {
            // The picker always opens on today's date, not on the stored start. The picked date is
            // stored as Joda milliseconds and shown in the visitWindowTimeFormat pattern; the
            // second callback argument is ignored.
            TimePickUtil.createDatePicker(this, Calendar.getInstance()) { date, _ ->
                startTime = DateTime(date).millis
                tv_first_start.text = DateTime(date).toString(getString(R.string.visitWindowTimeFormat))
                // Picking a date also sets the custom period, as tapping the custom tab does.
                firstType = "3"
            }.show(true)
        }

        //点击自定义结束时间的监听器
        tv_first_end.setOnClickListener {
            // The end date is not compared with the start here; that check happens only when the
            // user confirms.
            TimePickUtil.createDatePicker(this, Calendar.getInstance()) { date, _ ->
                endTime = DateTime(date).millis
                tv_first_end.text = DateTime(date).toString(getString(R.string.visitWindowTimeFormat))
                firstType = "3"
            }.show(true)
        }
    }


    /**
     * The date labels are filled from the stored times, so dates picked earlier reappear after
     * switching away to week or month and back. Each label falls back to its placeholder string
     * when its time is 0.
     */
    private fun showDefineLayout() {
        ll__first_define.visibility = View.VISIBLE
        if (startTime > 0) {
            tv_first_start.text = DateTime(startTime).toString(getString(R.string.visitWindowTimeFormat))
        } else {
            tv_first_start.text = getString(R.string.visitWindowStart)
        }
        if (endTime > 0) {
            tv_first_end.text = DateTime(endTime).toString(getString(R.string.visitWindowTimeFormat))
        } else {
            tv_first_end.text = getString(R.string.visitWindowEnd)
        }
        tv_first_week.setTextColor(ContextCompat.getColor(this, R.color.content))
        tv_first_month.setTextColor(ContextCompat.getColor(this, R.color.content))
        tv_first_define.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    /**
     * The date row is hidden, but startTime and endTime are kept, so a week or month confirm still
     * sends them in the event.
     */
    private fun showMonthLayout() {
        tv_first_define.visibility = View.VISIBLE
        ll__first_define.visibility = View.GONE
        tv_first_week.setTextColor(ContextCompat.getColor(this, R.color.content))
        tv_first_month.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tv_first_define.setTextColor(ContextCompat.getColor(this, R.color.content))
    }

    private fun showWeekLayout() {
        tv_first_define.visibility = View.VISIBLE
        ll__first_define.visibility = View.GONE
        tv_first_week.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tv_first_month.setTextColor(ContextCompat.getColor(this, R.color.content))
        tv_first_define.setTextColor(ContextCompat.getColor(this, R.color.content))
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun showMessage(message: String) {
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_time_set, menu)
        return true
    }

    /**
     * Week and month are posted right away. Custom needs both dates to be nonzero and end not
     * earlier than start; equal times are accepted.
     */
    override fun onOptionsItemSelected(item: MenuItem?) = when (item?.itemId) {
        R.id.item_sure -> {
            when (firstType) {
                "1", "2" -> {
                    EventBus.getDefault().post(TimeSetEvent(firstType, startTime, endTime))
                    finish()
                }

                "3" -> {
                    // For example, start 1000 and end 900 passes this check, then shows the time
                    // error and keeps the screen open. The handler still returns true, so the
                    // click counts as handled.
                    if (startTime == 0L || endTime == 0L) {
                        ToastUtils.show(this, getString(R.string.visitWindowChooseTime))
                    } else {
                        if (endTime < startTime) {
                            ToastUtils.show(this, getString(R.string.visitWindowTimeError))
                        } else {
                            EventBus.getDefault().post(TimeSetEvent(firstType, startTime, endTime))
                            finish()
                        }
                    }
                }

            }
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun initContentView() = R.layout.activity_time_set
}
