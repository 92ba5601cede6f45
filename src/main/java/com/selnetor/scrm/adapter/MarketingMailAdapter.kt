/*
 * Lists marketing mails and keeps a batch multi-selection of row positions that never includes
 * default mails. toggleSelection, selectAll and clearSelection change selectedItem, redraw the
 * rows and notify the BatchEditListener. setNewData drops the selection because stored positions
 * refer to the old list. defaultItemCount is recounted whenever data is set or appended, so
 * isAllSelected can leave default mails out. bindView highlights selected rows only in batch mode
 * and rebuilds each row's keyword chips.
 */
package com.selnetor.scrm.adapter

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMail
import java.util.Date

/**
 * 描述:邮件营销列表适配器
 */

class MarketingMailAdapter : BaseQuickAdapter<MarketingMail, BaseViewHolder>(R.layout.item_rv_marketing_mail) {

    /**
     * Called whenever the selection count may have changed, so the host can refresh its counters
     * or buttons.
     */
    interface BatchEditListener {
        fun onSelectedCountChanged()
    }

    private var batchMode = false
    private var batchEditListener: BatchEditListener? = null
    /**
     * Counts the mails with isDefault == 1, which can never be selected.
     */
    private var defaultItemCount: Int = 0
    val selectedItem: ArrayList<Int> by lazy { ArrayList<Int>() }
    /**
     * One lazily built params object is shared by every keyword chip. Zero width with weight 1
     * splits the row equally, at 32dp high with 4dp margins.
     */
    private val keywordParams: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(0, SizeUtils.dp2px(32f)).also {
            val m = SizeUtils.dp2px(4f)
            it.setMargins(m, m, m, m)
            it.weight = 1f
        }
    }

    override fun convert(helper: BaseViewHolder?, item: MarketingMail?) {
        bindView(helper, item)
    }

    fun isBatchMode(): Boolean {
        return batchMode
    }

    /**
     * Leaving batch mode clears the selection. Entering it only notifies the listener, so the host
     * shows the current count.
     */
    fun setBatchMode(batchMode: Boolean) {
        if (!batchMode) {
            clearSelection()
        } else {
            batchEditListener?.onSelectedCountChanged()
        }
        this.batchMode = batchMode
    }

    fun setBatchEditListener(batchEditListener: BatchEditListener?) {
        this.batchEditListener = batchEditListener
    }

    private fun isSelected(position: Int): Boolean {
        return selectedItem.contains(position)
    }

    override fun setNewData(data: MutableList<MarketingMail>?) {
        // Stored positions refer to the old list, so the selection is dropped on replace.
        selectedItem.clear()
        super.setNewData(data)
        updateDefaultItemCount()
        batchEditListener?.onSelectedCountChanged()
    }

    /**
     * Appending keeps existing positions valid, so the selection stays and only the default count
     * is refreshed.
     */
    override fun addData(newData: Collection<MarketingMail>) {
        super.addData(newData)
        updateDefaultItemCount()
    }

    private fun updateDefaultItemCount() {
        defaultItemCount = 0
        mData.forEach {
            if (it.isDefault == 1) {
                defaultItemCount++
            }
        }
    }

    /**
     * Default mails are refused with a toast. Otherwise the position is flipped, and
     * Integer.valueOf makes remove drop that value rather than the element at that index.
     */
    fun toggleSelection(position: Int) {
        //默认营销邮件不允许删除
        if (data[position].isDefault == 1) {
            ToastUtils.show(mContext, R.string.marketingMail_cannot_delete_default)
            return
        } else {
            if (isSelected(position)) {
                selectedItem.remove(Integer.valueOf(position))
            } else {
                selectedItem.add(position)
            }
            notifyItemChanged(position)
            batchEditListener?.onSelectedCountChanged()
        }
    }

    /**
     * Adds every non-default position. With an empty list the range 0..-1 is empty and nothing is
     * added.
     */
    fun selectAll() {
        selectedItem.clear()
        (data.size - 1).also {
            for (i in 0..it) {
                if (data[i].isDefault != 1) {
                    selectedItem.add(i)
                }
            }
        }
        notifyDataSetChanged()
        batchEditListener?.onSelectedCountChanged()
    }

    fun clearSelection() {
        selectedItem.clear()
        notifyDataSetChanged()
        batchEditListener?.onSelectedCountChanged()
    }

    /**
     * Counts selectable mails only: with 10 mails of which 2 are default, all are selected once 8
     * are chosen.
     */
    fun isAllSelected(): Boolean {
        return selectedItem.size == data.size - defaultItemCount
    }

    fun getSelectedCount(): Int {
        return selectedItem.size
    }

    protected fun bindView(holder: BaseViewHolder?, mail: MarketingMail?) {
        if (holder != null && mail != null) {
            holder.setText(R.id.tvTitle, mail.title)
            holder.setText(R.id.tvSubject, mail.subject)
            holder.setText(R.id.tvLastUpdate, mContext.getString(R.string.marketingMail_last_update) + "${mail.memberName}  ${TimeUtils.formatDateTime(Date(mail.updateTime * 1000))}")
            holder.setText(R.id.tvOpenRatio, mContext.getString(R.string.marketingMail_open_ratio) + "${mail.openRatio}%")
            val kewordContainer = holder.getView<LinearLayout>(R.id.llKeywordContainer)
            // The container is cleared first because recycled rows still hold chips from their
            // previous mail.
            kewordContainer.removeAllViews()
            mail.keyword.forEach {
                addKeywordView(kewordContainer, it)
            }
            // Keyed by the holder's adapter position, the same value stored in selectedItem.
            holder.setBackgroundRes(R.id.llContainer, if (batchMode && isSelected(holder.adapterPosition)) R.color.catskill_white else R.color.transparent)
        }
    }

    private fun addKeywordView(layout: LinearLayout, s: String) {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_rv_mail_keyword_change, null) as TextView
        v.findViewById<TextView>(R.id.tvKeyword).text = s
        v.layoutParams = keywordParams
        layout.addView(v)
    }
}
