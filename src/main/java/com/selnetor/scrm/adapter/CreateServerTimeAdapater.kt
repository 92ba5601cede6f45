/*
 * Shows the seven weekdays as checkable rows, keeping each row's state in ServerTimeItem.checked.
 * Each item's numeric name picks its label, and the same number, as a string, is what
 * getCheckedTimes returns and checkTimes accepts. That lets a saved selection be turned back into
 * checks. User clicks flip the flag and call the listener; checkTimes does not call it.
 */
package com.selnetor.scrm.adapter

import android.support.v7.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServerTimeItem

class CreateServerTimeAdapater : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_rv_server_time_create) {

    private var listener: CheckChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindServerTime(helper, item as ServerTimeItem)
    }

    protected fun bindServerTime(helper: BaseViewHolder, b: ServerTimeItem) {
        val cb = helper.getView<AppCompatCheckBox>(R.id.cb_check_time)
        // Copied from the item on every bind because row views are reused.
        cb?.let { it.isChecked = b?.checked ?: throw NullPointerException() }
        // Flips the item's own flag instead of reading the checkbox, so the two stay in step only
        // through the bind above.
        cb?.setOnClickListener { b.checked = !b.checked;listener?.checkChanged() }
        helper.setText(R.id.tv_server_times,
                when (b.name) {
                    1 -> mContext.getString(R.string.monday)
                    2 -> mContext.getString(R.string.tuesday)
                    3 -> mContext.getString(R.string.wednesday)
                    4 -> mContext.getString(R.string.thursday)
                    5 -> mContext.getString(R.string.friday)
                    6 -> mContext.getString(R.string.saturday)
                    7 -> mContext.getString(R.string.sunday)
                    else -> ""
                })
    }

    /**
     * For example, items 1 and 3 checked give ["1", "3"].
     */
    fun getCheckedTimes(): ArrayList<String> {
        val allChecked = arrayListOf<String>()
        (mData as List<ServerTimeItem>).forEach { if (it.checked) allChecked.add(it.name.toString()) }
        return allChecked
    }

    fun setListener(listener: CheckChangeListener) {
        this.listener = listener
    }

    /**
     * Only adds checks: items not listed keep their state, and an empty list returns at once
     * without a refresh.
     */
    fun checkTimes(checkedList: List<String>) {
        if (checkedList.isEmpty()) return
        (mData as List<ServerTimeItem>).forEach {
            if (checkedList.contains(it.name.toString())) {
                it.checked = true
            }
        }

        notifyDataSetChanged()
    }

    interface CheckChangeListener {
        fun checkChanged()
    }

}
