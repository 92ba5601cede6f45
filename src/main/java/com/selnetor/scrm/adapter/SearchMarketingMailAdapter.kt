/*
 * Lists marketing mails found by a search, optionally as a single-choice picker. In normal mode
 * the title is shown with keyword matches highlighted in the error color. In select mode the title
 * is hidden and a radio button appears, checked only on the row whose adapter position equals
 * selectedPosition. setSelectedPosition moves that choice and redraws just the old and new rows,
 * and getSelectedMail returns the mail at that position.
 */
package com.selnetor.scrm.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.utils.TextHighLight

import java.util.Date

/**
 * 营销邮件搜索adapter
 */

class SearchMarketingMailAdapter(private val selectMode: Boolean = false) : BaseQuickAdapter<MarketingMail, BaseViewHolder>(R.layout.item_rv_marketing_mail_search) {
    private var keyword: String = ""
    /**
     * -1 means nothing is selected; getSelectedMail returns null for it and for any index at or
     * past data.size.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder?, item: MarketingMail?) {
        bindMail(helper, item)
    }

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) return
        val lastPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(lastPosition)
        notifyItemChanged(position)
    }

    protected fun bindMail(holder: BaseViewHolder?, mail: MarketingMail?) {
        if (holder == null || mail == null) return
        if (!selectMode) {
            holder.getView<View>(R.id.tvMarketingSubject).visibility = View.VISIBLE
            holder.setText(R.id.tvMarketingSubject,
                TextHighLight.highlightWithColor(mail.title, keyword,
                    mContext.resources.getColor(R.color.res_colorTextError)))
        } else {
            holder.getView<View>(R.id.tvMarketingSubject).visibility = View.GONE
        }
        holder.setText(R.id.tvSubject, mail.subject)
        holder.setText(R.id.tvName, mContext.getString(R.string.marketingMail_last_update) + mail.memberName
            + "\t" + TimeUtils.formatDateTime(Date(mail.updateTime * 1000)))
        holder.setGone(R.id.rbSelect, selectMode)
        // Checking by adapterPosition, rather than by mail, ties the selection to a row index.
        holder.setChecked(R.id.rbSelect, holder.adapterPosition == selectedPosition)
    }

    fun getSelectedMail(): MarketingMail? {
        return if (selectedPosition > -1 && selectedPosition < data.size) data[selectedPosition] else null
    }
}
