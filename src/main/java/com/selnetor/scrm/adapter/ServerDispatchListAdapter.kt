/*
 * Lists service staff with their work days, per-row edit and delete buttons, and a multi-select
 * edit mode. Outside edit mode, edit and delete taps go to ActionListener. Inside it, tapping a
 * row flips its checked flag, redraws the list and fires ItemCheckChangeListener. setAllChecked
 * enters edit mode and sets every row, while exitEditMode leaves it and clears every flag.
 * getCheckedMemberIds collects the memberIds of checked rows as strings. The checked flag is
 * stored on the ServerItem objects, so it survives rebinding.
 */
package com.selnetor.scrm.adapter

import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServerItem

import java.util.ArrayList

class ServerDispatchListAdapter : BaseQuickAdapter<ServerItem, BaseViewHolder>(R.layout.item_rv_server_dispatch) {

    private var editMode = false
    private var actionListener: ActionListener? = null
    private var itemCheckChangeListener: ItemCheckChangeListener? = null

    override fun convert(helper: BaseViewHolder?, item: ServerItem?) {
        bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, item: ServerItem?) {
        holder?.setText(R.id.tv_server_name, item?.memberName)
        val timeList = StringUtil.workDaysToList(mContext, item?.workDay)
        // Work days are turned into a list of localized names by StringUtil and joined with the
        // enumeration comma '、'.
        holder?.setText(R.id.tv_server_times, StringUtil.join(timeList, '、'))

        holder?.getView<LinearLayout>(R.id.ll_edit)?.setOnClickListener {
            if (!editMode) {
                actionListener?.editClick(item)
            }
        }

        holder?.getView<LinearLayout>(R.id.ll_delete)?.setOnClickListener {
            if (!editMode) {
                actionListener?.delete(item)
            }
        }

        val llContainer = holder?.getView<LinearLayout>(R.id.ll_container)
        llContainer?.setOnClickListener {
            item?.apply {
                // A row tap does nothing unless editMode is on, and setAllChecked is the only
                // method here that turns it on.
                if (editMode) {
                    checked = !checked
                    notifyDataSetChanged()
                    itemCheckChangeListener?.onCheckChanged()
                }
            }
        }
        if (item != null) {
            // Both branches set a color because holders are recycled; without the white branch, a
            // reused row would keep an earlier highlight.
            if (item.checked) {
                llContainer?.setBackgroundColor(mContext.resources.getColor(R.color.itemSelected))
            } else {
                llContainer?.setBackgroundColor(mContext.resources.getColor(R.color.white))
            }
        }
    }

    /**
     * 设置所有成员的状态
     *
     * @param checked 是否选中
     */
    fun setAllChecked(checked: Boolean) {
        editMode = true
        data?.forEach {
            it.checked = checked
        }
        // The listener fires before the redraw, so it sees the new flags on the data.
        itemCheckChangeListener?.onCheckChanged()
        notifyDataSetChanged()
    }

    fun exitEditMode() {
        editMode = false
        data?.forEach {
            it.checked = false
        }
        notifyDataSetChanged()
    }

    interface ActionListener {
        fun editClick(serverItem: ServerItem?)
        fun delete(serverItem: ServerItem?)
    }

    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    fun setItemCheckChangeListener(listener: ItemCheckChangeListener) {
        this.itemCheckChangeListener = listener
    }

    interface ItemCheckChangeListener {
        fun onCheckChanged()
    }

    /**
     * 获取选中的成员id列表
     */
    fun getCheckedMemberIds(): List<String> {
        val ids = ArrayList<String>()
        // An empty or null data list yields an empty id list.
        data?.asSequence()
                ?.filter { it.checked }
                ?.forEach { ids.add(it.memberId.toString()) }
        return ids
    }
}
