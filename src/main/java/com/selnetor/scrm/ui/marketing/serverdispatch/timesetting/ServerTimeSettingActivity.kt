/*
 * Shows a list of service time items and lets the user edit each item's start or end time with a
 * time picker, while the presenter loads and saves them. Loading starts in loadData: the presenter
 * fetches the times and hands them back through showServiceTime, which fills the adapter. A click
 * on an item's start or end time opens one shared picker, and its callback writes the chosen time
 * into that item. Saving reads the adapter's current list through getServiceTime. initVariables
 * must create the adapter before initViews binds it to the RecyclerView.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.timesetting

import android.content.Context
import android.os.Bundle

import com.bigkoo.pickerview.TimePickerView
import com.facebook.stetho.common.LogUtil
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ServerServiceTimeAdapter
import com.selnetor.scrm.entity.ServerTimeItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.TimePickUtil
import kotlinx.android.synthetic.main.activity_server_time_setting.*

import java.util.Calendar

class ServerTimeSettingActivity : CrmBaseActivity<ServerTimeSettingPresenter>(), ServerServiceTimeAdapter.OnWorkTimeClickListener, IServerTimeSettingView {
    /**
     * Tells the shared picker callback which field to write. startClick and endClick set it before
     * opening the picker.
     */
    private var isStartClick: Boolean = false

    override fun initContentView(): Int {
        return R.layout.activity_server_time_setting
    }

    /**
     * Created in initVariables. Its data list is what getServiceTime hands to the presenter, so
     * picker edits to these items are what gets saved.
     */
    lateinit var adapter: ServerServiceTimeAdapter

    override fun createPresenter(): ServerTimeSettingPresenter {
        return newPresenter()
    }

    override fun startClick(item: ServerTimeItem?) {
        isStartClick = true
        showTimePicker(item, item?.getStartTimeDate())
    }

    override fun endClick(item: ServerTimeItem?) {
        isStartClick = false
        showTimePicker(item, item?.getEndTimeDate())
    }

    /**
     * Replaces the whole list shown.
     */
    override fun showServiceTime(serviceTime: MutableList<ServerTimeItem>) {
        adapter.setNewData(serviceTime)
    }

    override fun clearServiceTimeSuccess() {
        adapter.resetWorkTime()
        LogUtil.d("已清空客服时间")
    }

    override fun saveServiceTimeSuccess() {
        ToastUtils.show(this, getString(R.string.text_set_server_time_success))
        LogUtil.d("已设置客服时间")
    }

    /**
     * Returns the adapter's live list, not a snapshot, for the presenter to serialize.
     */
    override fun getServiceTime(): MutableList<ServerTimeItem> {
        return adapter.data
    }

    override fun initVariables() {
        adapter = ServerServiceTimeAdapter()
        adapter.setWorkTimeClickListener(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadServiceTime()
    }

    protected fun newPresenter(): ServerTimeSettingPresenter {
        return ServerTimeSettingPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.text_server_servicetime_setting))
        rv_work_time_list.adapter = adapter
        // Binding after setting the adapter ties the adapter to this RecyclerView.
        adapter.bindToRecyclerView(rv_work_time_list)
        btn_clear.setOnClickListener { mPresenter.clearServiceTime() }
        btn_save.setOnClickListener { mPresenter.saveServiceTime() }
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    companion object {
        /**
         * 唤起客服时间设置页面
         */
        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, ServerTimeSettingActivity::class.java)
        }
    }

    /**
     * The calendar presets the picker and is null when the item is null. The chosen time becomes
     * hour, colon and two-digit minutes, for example 14:30 gives "14:30" and 9:05 gives "9:05".
     */
    private fun showTimePicker(item: ServerTimeItem?, calendar: Calendar?) {
        TimePickUtil.createTimePicker(this@ServerTimeSettingActivity, calendar, TimePickerView.OnTimeSelectListener { date, _ ->
            var minutes = date.minutes.toString()
            // Pads a single-digit minute, so 5 becomes "05".
            if (minutes.length <= 1) {
                minutes = "0" + minutes
            }
            val time = date.hours.toString() + ":" + minutes
            if (isStartClick) {
                item?.setStartTime(time)
            } else {
                item?.setEndTime(time)
            }
            // Refreshes every row, since the edited item's position is not tracked.
            adapter.notifyDataSetChanged()
        }).show()
    }
}
