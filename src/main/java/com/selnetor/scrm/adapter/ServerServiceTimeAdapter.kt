/*
 * Shows one row per weekday with start and end service times and an on/off switch. Each item's
 * name 1 to 7 picks Monday to Sunday for the title, and workTime such as "09:00-18:00" is split on
 * "-" into the start and end labels. Taps on those labels go to OnWorkTimeClickListener, which
 * must be set through setWorkTimeClickListener before any tap because the field is lateinit.
 * resetWorkTime sets every item to "00:00-00:00" and redraws.
 */
package com.selnetor.scrm.adapter

import android.widget.Switch
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServerTimeItem

class ServerServiceTimeAdapter : BaseQuickAdapter<ServerTimeItem, BaseViewHolder>(R.layout.item_rv_server_time_setting) {

    private lateinit var listener: OnWorkTimeClickListener

    override fun convert(helper: BaseViewHolder?, item: ServerTimeItem?) {
        bindItem(helper, item)
    }

    fun setWorkTimeClickListener(listener: OnWorkTimeClickListener) {
        this.listener = listener
    }

    protected fun bindItem(holder: BaseViewHolder?, item: ServerTimeItem?) {
        val titleRes = when (item?.name) {
            1 -> R.string.monday
            2 -> R.string.tuesday
            3 -> R.string.wednesday
            4 -> R.string.thursday
            5 -> R.string.friday
            6 -> R.string.saturday
            7 -> R.string.sunday
            else -> null
        }
        if (titleRes != null) {
            holder?.setText(R.id.tv_work_day_title, String.format(mContext.getString(R.string.text_work_day), mContext.getString(titleRes)))
        }
        val spl = splitWorkTime(item?.workTime)

        val tv_start = holder?.getView<TextView>(R.id.tv_service_start)
        val tv_end = holder?.getView<TextView>(R.id.tv_service_end)
        tv_start?.text = spl[0]
        tv_end?.text = spl[1]

        tv_start?.setOnClickListener { listener.startClick(item) }
        tv_end?.setOnClickListener { listener.endClick(item) }
        // Only status 1 shows the switch as on; the click handler toggles 0 and 1 directly on the
        // item without a redraw, and leaves any other value unchanged.
        holder?.getView<Switch>(R.id.switch_status)?.isChecked = item?.status == 1
        holder?.getView<Switch>(R.id.switch_status)?.setOnClickListener {
            if (item?.status == 0) {
                item.status = 1
            } else if (item?.status == 1) {
                item.status = 0
            }
        }
    }

    private fun splitWorkTime(workTime: String?): List<String> {
        // A null workTime gives two "00:00" labels; a non-null value is expected to contain "-" so
        // the split yields a start and an end.
        if (workTime == null) {
            val list = ArrayList<String>()
            list.add("00:00")
            list.add("00:00")
            return list
        }
        return workTime.split("-")
    }

    interface OnWorkTimeClickListener {
        fun startClick(item: ServerTimeItem?)

        fun endClick(item: ServerTimeItem?)
    }

    fun resetWorkTime() {
        data.forEach { it.workTime = "00:00-00:00" }
        notifyDataSetChanged()
    }
}
