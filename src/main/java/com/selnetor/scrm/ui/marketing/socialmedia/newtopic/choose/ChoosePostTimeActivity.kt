/*
 * Lets the user choose when a social-media post is published, either immediately or at a chosen
 * date and time, and hands the choice back over EventBus before closing. The date and time are
 * held separately in selectedDate and selectedTime, which every click, picker callback and the
 * confirm action read or update. A time can come from three random options or from a time picker.
 * Every option passes through isBeforeNow, which compares formatted strings against the current
 * minute. Confirm posts either "1" or a "date time:00" string, and the receiver tells these apart
 * by their content.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.TimePickUtil
import kotlinx.android.synthetic.main.activity_choose_post_time.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

class ChoosePostTimeActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener {
    /**
     * Holds the chosen time of day, as "HH : mm" from a random option or "HH:mm" from the picker.
     * The initial "00:00" marks that nothing has been picked yet, and the post-at toggle checks
     * for it. An empty string means custom mode is active but no value has been picked.
     */
    private var selectedTime: String = "00:00"
    /**
     * Holds the date as "yyyy-MM-dd". It stays empty until initVariables sets it to today, and the
     * date picker replaces it.
     */
    private var selectedDate: String = ""

    /**
     * Builds a random morning time once and caches it. Math.random()*2 truncates to 0 or 1, so the
     * hour is 9 or 10 and the minute is 0..59. Each part below 10 is zero-padded, so hour 9 and
     * minute 5 give "09 : 05", and the spaces are removed before any comparison.
     */
    private val timeFirstRandom by lazy {
        val hour = (9 + (Math.random() * 2).toInt())
        val minute = (Math.random() * 60).toInt()
        when {
            minute < 10 -> when {
                hour < 10 -> "0$hour : 0$minute"
                else -> "$hour : 0$minute"
            }
            else -> when {
                hour < 10 -> "0$hour : $minute"
                else -> "$hour : $minute"
            }
        }
    }
    /**
     * Gives an afternoon option the same way, with hour 14 or 15, for example "15 : 42".
     */
    private val timeSecondRandom by lazy {
        val hour = (14 + (Math.random() * 2).toInt())
        val minute = (Math.random() * 60).toInt()
        when {
            minute < 10 -> when {
                hour < 10 -> "0$hour : 0$minute"
                else -> "$hour : 0$minute"
            }
            else -> when {
                hour < 10 -> "0$hour : $minute"
                else -> "$hour : $minute"
            }
        }
    }
    /**
     * Gives an evening option with hour 20 or 21, for example "21 : 07".
     */
    private val timeThirdRandom by lazy {
        val hour = (20 + (Math.random() * 2).toInt())
        val minute = (Math.random() * 60).toInt()
        when {
            minute < 10 -> when {
                hour < 10 -> "0$hour : 0$minute"
                else -> "$hour : 0$minute"
            }
            else -> when {
                hour < 10 -> "0$hour : $minute"
                else -> "$hour : $minute"
            }
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_choose_post_time
    }

    /**
     * Keeps the time options mutually exclusive by setting every checked state by hand. Each
     * random option first checks isBeforeNow against the current selectedDate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_first_random_time -> {
                // The time of day is compared together with selectedDate. A
                // rejected option is left unchecked and selectedTime keeps its previous value.
                if (isBeforeNow(tv_first_random_time.text.toString())) {
                    ToastUtils.show(this, getString(R.string.text_can_not_before_now))
                    tv_first_random_time.isChecked = false
                } else {
                    tv_first_random_time.isChecked = true
                    tv_second_random_time.isChecked = false
                    tv_third_random_time.isChecked = false
                    tv_custom_time.isChecked = false
                    tv_custom_time_value.isChecked = false
                    tv_custom_time_value.visibility = View.GONE
                    selectedTime = tv_first_random_time.text.toString()
                }
            }
            R.id.tv_second_random_time -> {
                if (isBeforeNow(tv_second_random_time.text.toString())) {
                    ToastUtils.show(this, getString(R.string.text_can_not_before_now))
                    tv_second_random_time.isChecked = false
                } else {
                    tv_first_random_time.isChecked = false
                    tv_second_random_time.isChecked = true
                    tv_third_random_time.isChecked = false
                    tv_custom_time.isChecked = false
                    tv_custom_time_value.isChecked = false
                    tv_custom_time_value.visibility = View.GONE
                    selectedTime = tv_second_random_time.text.toString()
                }
            }
            R.id.tv_third_random_time -> {
                if (isBeforeNow(tv_third_random_time.text.toString())) {
                    ToastUtils.show(this, getString(R.string.text_can_not_before_now))
                    tv_third_random_time.isChecked = false
                } else {
                    tv_first_random_time.isChecked = false
                    tv_second_random_time.isChecked = false
                    tv_third_random_time.isChecked = true
                    tv_custom_time.isChecked = false
                    tv_custom_time_value.isChecked = false
                    tv_custom_time_value.visibility = View.GONE
                    selectedTime = tv_third_random_time.text.toString()
                }
            }
            // Opens custom mode without a value. Clearing selectedTime makes confirm ask for a
            // time until the picker supplies one.
            R.id.tv_custom_time -> {
                tv_first_random_time.isChecked = false
                tv_second_random_time.isChecked = false
                tv_third_random_time.isChecked = false
                tv_custom_time.isChecked = true
                tv_custom_time_value.isChecked = true
                tv_custom_time_value.visibility = View.VISIBLE
                selectedTime = ""
            }
            R.id.tv_custom_time_value -> {
                tv_custom_time_value.isChecked = true
                // A valid pick in the picker callback sets selectedTime to the "HH:mm" value; a
                // cancelled picker leaves it as it was.
                showTimePicker()
            }
            R.id.stv_date -> {
                showDatePicker()
            }
        }
    }

    /**
     * 是否在当前时间之前
     * @param time 待判断的时间(HH:mm,可含空格)
     */
    private fun isBeforeNow(time: String): Boolean {
        // 随机时间的格式为 "HH : mm",比较前去掉空格
        return DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm").compareTo("$selectedDate ${time.replace(" ", "")}") > 0
    }

    /**
     * The picker starts at the current date. Both dates are zero-padded "yyyy-MM-dd" strings, so
     * comparing them as text orders them by date. Today is accepted because an equal comparison
     * gives 0. Changing the date does not re-check selectedTime, so confirm tests it again.
     */
    private fun showDatePicker() {
        TimePickUtil.createDatePicker(this, Calendar.getInstance(), TimePickerView.OnTimeSelectListener { date, _ ->
            val selectDate = DateFormatUtils.formatDate(date.time, "yyyy-MM-dd")
            val nowDate = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
            if (nowDate.compareTo(selectDate) <= 0) {
                selectedDate = DateFormatUtils.formatDate(date.time, "yyyy-MM-dd")
                stv_date.setCenterString(selectedDate)
            } else {
                ToastUtils.show(this, getString(R.string.text_can_not_before_now))
            }
        }).show()
    }

    private fun showTimePicker() {
        // The picker always yields a zero-padded "HH:mm" string. A time earlier than now on
        // selectedDate is rejected with a toast, and the label keeps its old value.
        TimePickUtil.createTimePicker(this, Calendar.getInstance(), TimePickerView.OnTimeSelectListener { date, _ ->
            val timeStr = DateFormatUtils.formatDate(date.time, "HH:mm")
            if (isBeforeNow(timeStr)) {
                ToastUtils.show(this, getString(R.string.text_can_not_before_now))
            } else {
                selectedTime = timeStr
                tv_custom_time_value.text = selectedTime
            }
        }).show()
    }

    override fun initVariables() {
        // Starts the date at today, so a random time chosen before any date change is checked
        // against today.
        selectedDate = DateFormatUtils.formatDate(Date().time, "yyyy-MM-dd")
    }

    /**
     * No presenter is created, so this screen does no loading of its own.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_social_confirm, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_confirm -> {
                // When rb_post_at is unchecked, any time picked earlier is ignored and the post is
                // marked as immediate.
                if (rb_post_at.isChecked) {
                    //选中指定时间
                    if (selectedTime.isEmpty()) {
                        ToastUtils.show(this, getString(R.string.text_choose_time))
                        return true
                    }
                    // Re-checks the time at confirm, because the minute may have passed, or the
                    // date changed, since the time was picked.
                    if (isBeforeNow(selectedTime)) {
                        ToastUtils.show(this, getString(R.string.text_can_not_before_now))
                        return true
                    }
                    // Removes the spaces and adds seconds. For example, "15 : 42" with the current
                    // date gives "<date> 15:42:00".
                    EventBus.getDefault().post("$selectedDate ${selectedTime.replace(" ", "")}:00")
                } else {
                    //选中即时
                    EventBus.getDefault().post("1")
                }
                // Only a successful confirm reaches this point. The early returns above keep the
                // screen open.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        val title = getString(R.string.text_post_time)
        setTitleStr(title)
        tv_first_random_time.text = timeFirstRandom
        tv_second_random_time.text = timeSecondRandom
        tv_third_random_time.text = timeThirdRandom
        tv_first_random_time.setOnClickListener(this)
        tv_second_random_time.setOnClickListener(this)
        tv_third_random_time.setOnClickListener(this)
        tv_custom_time.setOnClickListener(this)
        tv_custom_time_value.setOnClickListener(this)
        stv_date.setOnClickListener(this)
        // Shows the date row and time options only in scheduled mode. If the user switches on
        // scheduling before picking anything, the "00:00" marker is replaced with the morning
        // option's value, and the on-screen checked states are left unchanged.
        rb_post_at.setOnCheckedChangeListener { buttonView, isChecked ->
            rl_time_layout.visibility = if (isChecked) View.VISIBLE else View.GONE
            stv_date.visibility = if (isChecked) View.VISIBLE else View.GONE
            //如果不选中,那么时间为即时
            if (isChecked) {
                if (selectedTime == "00:00") {
                    selectedTime=timeFirstRandom
                }
                stv_date.setCenterString(selectedDate)
            }
        }
    }

    companion object {
        /**
         * Passes no extras. The result does not come back as an activity result; it arrives
         * through the EventBus post made on confirm.
         */
        fun start(context: Context) {
            val target = Intent(context, ChoosePostTimeActivity::class.java)
            context.startActivity(target)
        }
    }
}
