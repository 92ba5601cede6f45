/*
 * Binds each release-note row: the top-left text of stv_notes shows the version followed by a
 * localized suffix, and the bottom-left text shows the release year and month built from localized
 * year and month labels. convert hands every row to bindReleaseNote, which also registers
 * stv_notes as a child click target, so the adapter's child-click listener receives taps on it.
 */
package com.selnetor.scrm.adapter

import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ReleaseNotesEntity
import kotlinx.android.synthetic.main.item_rv_releasenotes.view.*

import java.util.Calendar

/**
 * Description : 版本更新说明的列表
 */
class ReleaseNotesAdapter(data : MutableList<ReleaseNotesEntity>) :
    BaseQuickAdapter<ReleaseNotesEntity, BaseViewHolder>(R.layout.item_rv_releasenotes, data)
{
    override fun convert(holder : BaseViewHolder, item : ReleaseNotesEntity) {
        bindReleaseNote(holder, item)
    }

    protected fun bindReleaseNote(holder : BaseViewHolder, item : ReleaseNotesEntity){
        holder.itemView.apply {
            (stv_notes as SuperTextView).setLeftTopString("${item.version}${mContext.getString(R.string.text_releaseNotese)}")
            GoLog.log(">>>", TimeUtils.formatMinuteTime(item.releaseTime * 1000))
            val calendar = Calendar.getInstance()
            // releaseTime is treated as seconds and multiplied by 1000 because Calendar takes
            // milliseconds; Calendar.MONTH is zero-based, so the +1 below turns January's 0 into
            // 1.
            calendar.timeInMillis = item.releaseTime * 1000
            (stv_notes as SuperTextView).setLeftBottomString("${calendar.get(Calendar.YEAR)}${mContext.getString(R.string.text_pickYear)}${calendar.get(Calendar.MONTH)+1}${mContext.getString(R.string.text_pickMonth)}")
        }
        holder.addOnClickListener(R.id.stv_notes)
    }
}
