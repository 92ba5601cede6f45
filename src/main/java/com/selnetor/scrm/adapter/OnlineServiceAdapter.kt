/*
 * Single-selection list of service members. The adapter registers itself as its own item click
 * listener, so each tap toggles selectedPosition. bindItem gives the selected row the accent color
 * and highlighted background and every other row the default look. getSelectedMemberId reads the
 * member at that position, and clearSelection resets it.
 */
package com.selnetor.scrm.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServiceList

class OnlineServiceAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_rv_mail_keyword), BaseQuickAdapter.OnItemClickListener {
    /**
     * -1 means no row is selected; otherwise it is an index into mData.
     */
    private var selectedPosition = -1

    init {
        onItemClickListener = this
    }

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindItem(helper, item as ServiceList?)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        toggleSelection(position)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: ServiceList?) {
        helper?.apply {
            setText(R.id.tv_label_name, item?.memberName)
            // Selection is matched by the holder's adapter position, not by item. If the data
            // changes without clearSelection, whichever member now sits at that index appears
            // selected.
            if (isSelectedPosition(adapterPosition)) {
                setTextColor(R.id.tv_label_name, mContext.resources.getColor(R.color.colorAccent))
                setBackgroundRes(R.id.tv_label_name, R.drawable.tv_mail_keyword)
            } else {
                setTextColor(R.id.tv_label_name, mContext.resources.getColor(R.color.content))
                setBackgroundRes(R.id.tv_label_name, R.drawable.tv_mail_keyword_default)

            }
        }
    }

    fun clearSelection() {
        val previous = selectedPosition
        selectedPosition = -1
        notifyItemChanged(previous)
    }

    fun toggleSelection(position: Int) {
        val previous = selectedPosition
        if (isSelectedPosition(position)) {
            selectedPosition = -1
        } else {
            selectedPosition = position
        }
        // Both the old and the new position are refreshed, so the old row loses its highlight.
        // Tapping the selected row sets -1, leaving no row highlighted.
        notifyItemChanged(previous)
        notifyItemChanged(selectedPosition)
    }

    private fun isSelectedPosition(i: Int): Boolean {
        return i == selectedPosition
    }

    fun getSelectedMemberId(): String {
        // Returns "" when nothing is selected or the stored index is past the end of the data, for
        // example after the list shrank.
        if (selectedPosition > -1 && selectedPosition < mData.size) {
            return (mData[selectedPosition] as ServiceList).memberId.toString()
        }
        return ""
    }
}
