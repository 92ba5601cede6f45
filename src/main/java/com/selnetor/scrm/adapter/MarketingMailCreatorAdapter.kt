/*
 * Single-choice list of mail creators. A tap stores its position and redraws every row, so only
 * that one shows the accent colour and the selected background. getSelectedMemberId reads the
 * choice back.
 */
package com.selnetor.scrm.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMailCreator

/**
 * 描述:创建者帅选适配器
 */

class MarketingMailCreatorAdapter : BaseQuickAdapter<MarketingMailCreator, BaseViewHolder>(R.layout.item_rv_mail_keyword),BaseQuickAdapter.OnItemClickListener {
    /**
     * -1 means no creator is selected.
     */
    private var selectedPosition = -1

    /**
     * The adapter handles its own item clicks, so no outside listener is needed for selection.
     */
    init {
        onItemClickListener = this
    }

    override fun convert(helper: BaseViewHolder?, item: MarketingMailCreator?) {
        bindView(helper, item)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        setSelectedPosition(position)
    }

    protected fun bindView(holder: BaseViewHolder?, creator: MarketingMailCreator?) {
        if (holder != null) {
            holder.setText(R.id.tv_label_name, creator?.memberName)
            // Compared with adapterPosition, so the highlight follows the stored position rather
            // than a particular item.
            if (holder.adapterPosition == selectedPosition) {
                holder.setTextColor(R.id.tv_label_name, mContext.resources.getColor(R.color.colorAccent))
                holder.setBackgroundRes(R.id.tv_label_name, R.drawable.tv_mail_keyword)
            } else {
                holder.setTextColor(R.id.tv_label_name, mContext.resources.getColor(R.color.content))
                holder.setBackgroundRes(R.id.tv_label_name, R.drawable.tv_mail_keyword_default)
            }
        }
    }

    fun clearSelection() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Returns memberId as text for the selected row, or an empty string when selectedPosition is
     * -1.
     */
    fun getSelectedMemberId(): String {
        return if (selectedPosition == -1) {
            ""
        } else {
            getItem(selectedPosition)?.memberId.toString()
        }
    }
}
