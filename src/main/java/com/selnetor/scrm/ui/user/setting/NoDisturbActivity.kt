/*
 * Shows a no-disturb switch and a start and end time, and saves each change through
 * SettingPresenter. initVariables copies the cached user's noDistrub bean into string and DateTime
 * fields, and initViews shows them on the switch and the time rows. Each edit records its kind in
 * mType and submits status, stime and etime together. On success the bean and the global user are
 * updated; on failure only the field named by mType is restored from the bean.
 */
package com.selnetor.scrm.ui.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.TimePickUtil
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_user_nodisturb.*
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * 免打扰设置界面
 */
class NoDisturbActivity: CrmBaseActivity<BasePresenter<*>>(), CompoundButton.OnCheckedChangeListener, SettingView {
    /**
     * Falls back to a new User when the global one is null.
     */
    private val userDelegate = lazy { GlobalVariables.getInstance().user ?: User() }
    private val user: User by userDelegate

    private val disturbBeanDelegate = lazy {
        user.setting.noDistrub
    }
    private val disturbBean: User.SettingBean.NoDistrubBean by disturbBeanDelegate
    /**
     * The strings are what gets displayed and submitted; the matching DateTime fields only seed
     * the time picker.
     */
    private lateinit var startTime: String
    private lateinit var endTime: String
    private lateinit var startDate: DateTime
    private lateinit var endDate: DateTime
    /**
     * Value to submit; it can differ from disturbBean.statusX until a submit succeeds.
     */
    private var disturbEnabled: Boolean = false
    /**
     * Set before the switch is reset by code, so the next onCheckedChanged skips submitting.
     */
    private var ignoreCheckChange = false
    fun onFailed(code: Long, msg: String) {
    }

    fun onSuccess(entity: EmptyEntity) {
    }

    /**
     * Reused for every submit and cleared first.
     */
    private val params = HashMap<String, Any>()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NoDisturbActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * submitSetting casts mPresenter to SettingPresenter, which relies on this override.
     */
    override fun createPresenter(): BasePresenter<*> = createSettingPresenter()

    /**
     * 最近一次提交的类型：1开始时间，2结束时间，3开关
     */
    var mType = -1

    protected fun createSettingPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun initVariables() {
        val status = disturbBean.statusX
        // A null status counts as enabled, matching refreshSwitchState.
        disturbEnabled = status == null || status == 1
        if (disturbBean.stime.isNullOrEmpty()) {
            startTime = getString(R.string.noDisturbActivity_default_time)
        } else {
            startTime = disturbBean.stime
        }
        if (disturbBean.etime.isNullOrEmpty()) {
            endTime = getString(R.string.noDisturbActivity_default_time)
        } else {
            endTime = disturbBean.etime
        }
        // If either text does not match HH:mm, both dates fall back to 00:00, while the string
        // fields keep the stored text.
        try {
            startDate = DateTime.parse(startTime, DateTimeFormat.forPattern("HH:mm"))
            endDate = DateTime.parse(endTime, DateTimeFormat.forPattern("HH:mm"))
        } catch (e: Exception) {
            GoLog.error(e)
            startDate = DateTime.parse("00:00", DateTimeFormat.forPattern("HH:mm"))
            endDate = DateTime.parse("00:00", DateTimeFormat.forPattern("HH:mm"))
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        refreshSwitchState()
        switch_disturbSwitch.setOnCheckedChangeListener(this)
        stv_startTime.setOnClickListener { onTimeClicked(it) }
        stv_endTime.setOnClickListener { onTimeClicked(it) }
    }

    /**
     * Reads the bean rather than disturbEnabled, so it shows the last saved state. INVISIBLE keeps
     * the time row's space in the layout.
     */
    private fun refreshSwitchState() {
        val status = disturbBean.statusX
        if (status == null || status == 1) {
            switch_disturbSwitch.isChecked = true
            rl_timePlan.visibility = View.VISIBLE
            stv_startTime.setRightString(startTime)
            stv_endTime.setRightString(endTime)
        } else {
            switch_disturbSwitch.isChecked = false
            rl_timePlan.visibility = View.INVISIBLE
        }
    }

    override fun showMessage(message: String) {
    }

    /**
     * Times are written to the bean only while enabled, so turning the switch off keeps the saved
     * times. The updated user is then stored back globally.
     */
    override fun onSubmitSettingSuccess(successMsg: String) {
        // 提交成功
        if (disturbEnabled) {
            rl_timePlan.visibility = View.VISIBLE
            stv_startTime.setRightString(startTime)
            stv_endTime.setRightString(endTime)
            disturbBean.stime = startTime
            disturbBean.etime = endTime
        } else {
            rl_timePlan.visibility = View.INVISIBLE
        }
        if (disturbEnabled) {
            disturbBean.statusX = 1
        } else {
            disturbBean.statusX = 0
        }
        GlobalVariables.getInstance().user = user
    }

    /**
     * Rolls back only the edit named by mType: cases 1 and 2 restore the time string from the
     * bean, defaulting when it is empty, so the next submit sends the saved value.
     */
    override fun onSubmitSettingFailed(msg: String?) {
        // 提交失败，恢复原来的状态
        if (msg != null) {
            ToastUtils.show(this, msg)
        }
        when (mType) {
            1 -> {
                if (disturbBean.stime.isNullOrEmpty()) {
                    startTime = getString(R.string.noDisturbActivity_default_time)
                } else {
                    startTime = disturbBean.stime
                }
            }
            2 -> {
                if (disturbBean.etime.isNullOrEmpty()) {
                    endTime = getString(R.string.noDisturbActivity_default_time)
                } else {
                    endTime = disturbBean.etime
                }
            }
            // Flips the flag back and redraws from the bean; ignoreCheckChange stops the listener
            // from submitting the restored value.
            3 -> {
                ignoreCheckChange = true
                disturbEnabled = !disturbEnabled
                refreshSwitchState()
            }
            else -> {

            }
        }
    }

    /**
     * 开始时间和结束时间被你点击了
     */
    private fun onTimeClicked(view: View) {
        try {
            when (view.id) {
                R.id.stv_startTime -> {
                    // Converts the saved time into a Calendar so the picker opens at the current
                    // value.
                    val calendar = startDate.toCalendar(Locale.CHINA)
                    showTimePicker(0, calendar)
                }
                R.id.stv_endTime -> {
                    val calendar = endDate.toCalendar(Locale.CHINA)
                    showTimePicker(1, calendar)
                }
            }
        } catch (e: Exception) {
            GoLog.error(e)
        }
    }

    /**
     * timeType 0 edits the start time and any other value edits the end time. A selection updates
     * both the string and the DateTime, sets mType to 1 or 2, and submits at once.
     */
    private fun showTimePicker(timeType: Int, calendar: Calendar) {
        TimePickUtil.createTimePicker(this, calendar, TimePickerView.OnTimeSelectListener { date, _ ->
            val calendarFinal = Calendar.getInstance()
            calendarFinal.time = date
            if (timeType == 0) {
                startTime = formatTime(calendarFinal)
                startDate = DateTime(date)
                mType = 1
            } else {
                endTime = formatTime(calendarFinal)
                endDate = DateTime(date)
                mType = 2
            }
            submitSetting()
        }).show(true)
    }

    /**
     * Zero-pads to HH:mm, so 9 h 5 min becomes "09:05".
     */
    private fun formatTime(calendar: Calendar) = "${padNumber(calendar.get(Calendar.HOUR_OF_DAY))}:${padNumber(calendar.get(Calendar.MINUTE))}"

    private fun padNumber(value: Int): String {
        return if (value < 10) "0$value" else value.toString()
    }

    /**
     * mType is set to 3 even when the submit is skipped.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        disturbEnabled = isChecked
        mType = 3
        if (ignoreCheckChange) {
            ignoreCheckChange = false
        } else {
            submitSetting()
        }
    }

    /**
     * All three values are always sent, so a time edit also resends the current status, and a
     * switch change resends both times.
     */
    private fun submitSetting() {
        params.clear()
        params.put("type", "noDistrub")
        params.put("status", if (disturbEnabled) 1 else 0)
        params.put("stime", startTime)
        params.put("etime", endTime)
        (mPresenter as SettingPresenter).submitSettings(params)
    }

    override fun initContentView(): Int {
        return R.layout.activity_user_nodisturb
    }
}
